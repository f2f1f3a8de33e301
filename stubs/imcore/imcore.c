/*
 * imcore.c - STAND-IN replacement for the native IM core library libimcore_android.so
 * AND the IM server behind it. It is not the real core: the real one and its server
 * cannot be had. It keeps everything in memory for the life of the process, for tests
 * and the start. It was written from the callers in com.tortara.sdk (IMLibrary.kt, the
 * beans, IMListenerManager) and com.pellavio.rn, nothing else.
 *
 * Build (Debian's libcjson-dev):
 *   gcc -shared -fPIC -O2 -o <out>/libimcore_android.so stubs/imcore/imcore.c -I/usr/include/cjson -lcjson -lpthread
 *
 * Conventions:
 *  - session_login({"type":"biz","session":S}): S is the user's identity. The first time S
 *    is seen it gets a new numeric id (ids come from one counter shared by users, chats,
 *    messages and requests, starting at 10001); name = S when S is short and plain, else
 *    "User <id>". Several users may log in one after another; they share this state as a
 *    server would, and each sees only its own feeds.
 *  - chat_id: decimal number. Feed id: "<chat_id>_<user_id>" (one feed per user and chat).
 *    Calls taking a feed id also accept a chat id the logged-in user belongs to.
 *  - Positions rise per chat (1, 2, ...), the same for every member's feed; index 0 of
 *    get_feed_message is the oldest message visible to that user.
 *  - Files: a sent file is copied to <root_dir>/.server/<key> ("uploaded"); its object_url
 *    is "imcore://file?object_key=<key>". get_file / download_chat_file copy it to the
 *    user's cache <root_dir>/<user_id>/files/<key>; get_cache_file answers that path or "".
 *    The sender's copies are cached at once; images are cached for receivers on arrival.
 *    A source file that cannot be read leaves the message failed (status 2), resendable.
 *  - read_feed_message: text with a comma lists indices ("3,7"; "3," for one index); a
 *    lone number is a position. contact_request / contact_approval answer 0 when done.
 *  - Map arguments may be JSON or Java's Map.toString() form ({k=v, k2=[a, b]}).
 *  - Events go through on_message for the logged-in user, after the lock is released. A user's
 *    events that come while that user is not logged in are kept, and sent after the user's
 *    login events at the next login, as a server hands on what came while a device was away.
 */
#define _GNU_SOURCE
#include <cJSON.h>
#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define API __attribute__((visibility("default")))
#define VERSION "imcore-standin 1.0.0"

typedef void (*msg_cb)(const char *);
typedef const char *(*cfg_cb)(int);

/* ------------------------------------------------------------------ small helpers */

typedef struct { void **v; int n, cap; } Vec;
typedef struct { int64_t *v; int n, cap; } IVec;

static void vpush(Vec *a, void *p) {
    if (a->n == a->cap) { a->cap = a->cap ? a->cap * 2 : 8; a->v = realloc(a->v, a->cap * sizeof(void *)); }
    a->v[a->n++] = p;
}
static void vdel(Vec *a, int i) { memmove(&a->v[i], &a->v[i + 1], (a->n - i - 1) * sizeof(void *)); a->n--; }
static void ipush(IVec *a, int64_t x) {
    if (a->n == a->cap) { a->cap = a->cap ? a->cap * 2 : 8; a->v = realloc(a->v, a->cap * sizeof(int64_t)); }
    a->v[a->n++] = x;
}
static int ifind(const IVec *a, int64_t x) { for (int i = 0; i < a->n; i++) if (a->v[i] == x) return i; return -1; }
static int iadd(IVec *a, int64_t x) { if (ifind(a, x) >= 0) return 0; ipush(a, x); return 1; }
static int idel(IVec *a, int64_t x) {
    int i = ifind(a, x);
    if (i < 0) return 0;
    memmove(&a->v[i], &a->v[i + 1], (a->n - i - 1) * sizeof(int64_t)); a->n--;
    return 1;
}

static char *xstrdup(const char *s) { return strdup(s ? s : ""); }
static void setstr(char **dst, const char *s) { free(*dst); *dst = xstrdup(s); }
static char *xprintf(const char *fmt, ...) {
    va_list ap; char *s = NULL;
    va_start(ap, fmt);
    if (vasprintf(&s, fmt, ap) < 0) s = NULL;
    va_end(ap);
    return s ? s : strdup("");
}
static int64_t now_ms(void) { struct timeval tv; gettimeofday(&tv, NULL); return (int64_t)tv.tv_sec * 1000 + tv.tv_usec / 1000; }
static void iso(int64_t ms, char out[32]) {
    time_t t = (time_t)(ms / 1000); struct tm tm;
    gmtime_r(&t, &tm); strftime(out, 32, "%Y-%m-%dT%H:%M:%SZ", &tm);
}
static void i64s(int64_t x, char out[24]) { snprintf(out, 24, "%lld", (long long)x); }
/* Decimal id, also "123.0" (a number that went through a double). */
static int parse_i64(const char *s, int64_t *out) {
    if (!s) return 0;
    while (*s == ' ' || *s == '"') s++;
    if (!isdigit((unsigned char)*s)) return 0;
    char *end; long long v = strtoll(s, &end, 10);
    if (*end == '.') { end++; while (*end == '0') end++; }
    while (*end == ' ' || *end == '"') end++;
    if (*end) return 0;
    *out = v; return 1;
}
static int ci_contains(const char *hay, const char *needle) {
    if (!needle || !*needle) return 1;
    if (!hay) return 0;
    return strcasestr(hay, needle) != NULL;
}

/* Returned strings stay valid for the next RING calls on the same thread (JNA copies at once). */
#define RING 64
static __thread char *tl_ring[RING];
static __thread int tl_ri;
static const char *ret_own(char *s) {
    if (!s) s = strdup("");
    free(tl_ring[tl_ri]);
    tl_ring[tl_ri] = s;
    tl_ri = (tl_ri + 1) % RING;
    return s;
}
static const char *ret_json(cJSON *o) {
    if (!o) return ret_own(NULL);
    char *s = cJSON_PrintUnformatted(o);
    cJSON_Delete(o);
    return ret_own(s);
}

/* ------------------------------------------------------------------ parameter parsing */

/* Fallback for Java's Map/List toString(): {k=v, k2=[a, b], k3={x=1.0}} */
static cJSON *jm_value(const char **p, int in_map);
static cJSON *jm_scalar(const char *s, size_t n) {
    while (n && s[n - 1] == ' ') n--;
    char *t = strndup(s, n); cJSON *r;
    char *end = NULL; double d = strtod(t, &end);
    if (!strcmp(t, "null")) r = cJSON_CreateNull();
    else if (!strcmp(t, "true")) r = cJSON_CreateTrue();
    else if (!strcmp(t, "false")) r = cJSON_CreateFalse();
    else if (*t && end && !*end && (isdigit((unsigned char)t[0]) || t[0] == '-')) r = cJSON_CreateNumber(d);
    else r = cJSON_CreateString(t);
    free(t);
    return r;
}
static int jm_next_key(const char *p) { /* at ", " followed by identifier '=' */
    if (p[0] != ',') return 0;
    p++; while (*p == ' ') p++;
    if (!(isalpha((unsigned char)*p) || *p == '_')) return 0;
    while (isalnum((unsigned char)*p) || *p == '_' || *p == '-' || *p == '.') p++;
    return *p == '=';
}
static cJSON *jm_value(const char **p, int in_map) {
    while (**p == ' ') (*p)++;
    if (**p == '{') {
        cJSON *o = cJSON_CreateObject(); (*p)++;
        for (;;) {
            while (**p == ' ') (*p)++;
            if (!**p || **p == '}') break;
            const char *k = *p;
            while (**p && **p != '=' && **p != '}') (*p)++;
            if (**p != '=') break;
            char *key = strndup(k, *p - k); (*p)++;
            cJSON_AddItemToObject(o, key, jm_value(p, 1));
            free(key);
            if (**p == ',') (*p)++; else break;
        }
        if (**p == '}') (*p)++;
        return o;
    }
    if (**p == '[') {
        cJSON *a = cJSON_CreateArray(); (*p)++;
        for (;;) {
            while (**p == ' ') (*p)++;
            if (!**p || **p == ']') break;
            cJSON_AddItemToArray(a, jm_value(p, 0));
            if (**p == ',') (*p)++; else break;
        }
        if (**p == ']') (*p)++;
        return a;
    }
    const char *s = *p;
    while (**p && **p != '}' && **p != ']' && !(in_map ? jm_next_key(*p) : **p == ',')) (*p)++;
    return jm_scalar(s, *p - s);
}
static cJSON *parse_params(const char *s) {
    if (!s) return NULL;
    cJSON *j = cJSON_Parse(s);
    if (j) return j;
    while (*s == ' ' || *s == '\n') s++;
    if (*s == '{' || *s == '[') { const char *p = s; return jm_value(&p, 0); }
    return NULL;
}
static cJSON *jget(cJSON *o, const char *key) {
    cJSON *it = cJSON_GetObjectItemCaseSensitive(o, key);
    return (it && !cJSON_IsNull(it)) ? it : NULL;
}
/* first present key of a NULL-terminated list */
static cJSON *jany(cJSON *o, ...) {
    va_list ap; const char *k; cJSON *r = NULL;
    va_start(ap, o);
    while (!r && (k = va_arg(ap, const char *))) r = jget(o, k);
    va_end(ap);
    return r;
}
static const char *item_str(cJSON *it, char buf[64]) {
    if (!it) return NULL;
    if (cJSON_IsString(it)) return it->valuestring;
    if (cJSON_IsNumber(it)) {
        double d = it->valuedouble;
        if (d == (double)(long long)d) snprintf(buf, 64, "%lld", (long long)d); else snprintf(buf, 64, "%g", d);
        return buf;
    }
    if (cJSON_IsBool(it)) return cJSON_IsTrue(it) ? "1" : "0";
    return NULL;
}
static int64_t item_int(cJSON *it, int64_t def) {
    if (!it) return def;
    if (cJSON_IsNumber(it)) return (int64_t)it->valuedouble;
    if (cJSON_IsBool(it)) return cJSON_IsTrue(it);
    if (cJSON_IsString(it)) {
        if (!strcasecmp(it->valuestring, "true") || !strcasecmp(it->valuestring, "add")) return 1;
        if (!strcasecmp(it->valuestring, "false") || !strcasecmp(it->valuestring, "remove")) return 0;
        char *e; long long v = strtoll(it->valuestring, &e, 10);
        return e != it->valuestring ? v : def;
    }
    return def;
}
/* string of a key, "" when missing; buf holds numbers */
static const char *jstr(cJSON *o, const char *key, char buf[64]) {
    const char *s = item_str(jget(o, key), buf);
    return s ? s : "";
}
#define MAXIDS 256
typedef struct { char s[64]; } Id;
/* ids from an array, a number, or a comma-separated string */
static int item_ids(cJSON *it, Id *out, int max) {
    int n = 0; char buf[64];
    if (!it) return 0;
    if (cJSON_IsArray(it)) {
        cJSON *e;
        cJSON_ArrayForEach(e, it) {
            const char *s = item_str(e, buf);
            if (s && *s && n < max) snprintf(out[n++].s, 64, "%s", s);
        }
    } else if (cJSON_IsString(it)) {
        const char *p = it->valuestring;
        while (*p && n < max) {
            while (*p == ' ' || *p == ',' || *p == '[' || *p == '"') p++;
            const char *q = p;
            while (*q && *q != ',' && *q != ']' && *q != '"') q++;
            size_t l = q - p;
            while (l && p[l - 1] == ' ') l--;
            if (l) { snprintf(out[n].s, 64, "%.*s", (int)(l < 63 ? l : 63), p); n++; }
            p = q; if (*p) p++;
        }
    } else if (item_str(it, buf)) {
        snprintf(out[n++].s, 64, "%s", item_str(it, buf));
    }
    return n;
}
/* file paths from an array or one string; unlike ids they may be long */
static int item_paths(cJSON *it, const char **out, int max) {
    int n = 0; cJSON *e;
    if (cJSON_IsString(it) && *it->valuestring) out[n++] = it->valuestring;
    else if (cJSON_IsArray(it))
        cJSON_ArrayForEach(e, it) if (n < max && cJSON_IsString(e) && *e->valuestring) out[n++] = e->valuestring;
    return n;
}

/* ------------------------------------------------------------------ files */

static char *g_root;

static int mkdir_p(const char *path) {
    char *t = strdup(path);
    for (char *p = t + 1; *p; p++) if (*p == '/') { *p = 0; mkdir(t, 0755); *p = '/'; }
    int r = mkdir(t, 0755);
    free(t);
    return (r == 0 || errno == EEXIST) ? 0 : -1;
}
static int exists(const char *p) { struct stat st; return p && *p && stat(p, &st) == 0 && S_ISREG(st.st_mode); }
static int64_t fsize(const char *p) { struct stat st; return stat(p, &st) == 0 ? (int64_t)st.st_size : 0; }
static int copy_file(const char *src, const char *dst) {
    if (!exists(src)) return -1;
    int in = open(src, O_RDONLY);
    if (in < 0) return -1;
    char *tmp = xprintf("%s.part", dst);          /* copies run under the global lock */
    int out = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0644), rc = 0;
    if (out < 0) { close(in); free(tmp); return -1; }
    char buf[65536]; ssize_t r;
    while ((r = read(in, buf, sizeof buf)) > 0) if (write(out, buf, r) != r) { rc = -1; break; }
    if (r < 0) rc = -1;
    close(in); close(out);
    if (rc == 0 && rename(tmp, dst) != 0) rc = -1;
    if (rc) unlink(tmp);
    free(tmp);
    return rc;
}
static char *server_path(const char *key) { return xprintf("%s/.server/%s", g_root, key); }
static char *cache_path(int64_t uid, const char *key) { return xprintf("%s/%lld/files/%s", g_root, (long long)uid, key); }
static char *key_url(const char *key) { return xprintf("imcore://file?object_key=%s", key); }
/* extension of a path: letters and digits after the last dot of the last segment */
static void path_ext(const char *path, char out[12]) {
    const char *b = strrchr(path, '/'); b = b ? b + 1 : path;
    const char *d = strrchr(b, '.');
    snprintf(out, 12, "bin");
    if (!d || !d[1] || strlen(d + 1) > 8) return;
    for (const char *c = d + 1; *c; c++) if (!isalnum((unsigned char)*c)) return;
    snprintf(out, 12, "%s", d + 1);
}
static const char *basename_of(const char *p) { const char *b = strrchr(p, '/'); return b ? b + 1 : p; }
/* object key and size=N from a url; 0 when no key */
static int url_key(const char *url, char key[128], int *size) {
    *size = 0; key[0] = 0;
    const char *k = url ? strstr(url, "object_key=") : NULL;
    if (!k) return 0;
    k += 11;
    size_t n = strcspn(k, "&#");
    if (!n || n > 127) return 0;
    snprintf(key, 128, "%.*s", (int)n, k);
    if (strchr(key, '/') || !strcmp(key, "..")) { key[0] = 0; return 0; }
    const char *s = strstr(k, "size=");
    if (s) *size = atoi(s + 5);
    return 1;
}
/* copy a stored object into a user's cache; malloc'd path or NULL */
static char *cache_get(int64_t uid, const char *key, int *fresh) {
    char *c = cache_path(uid, key);
    if (fresh) *fresh = 0;
    if (exists(c)) return c;
    char *s = server_path(key), *dir = xprintf("%s/%lld/files", g_root, (long long)uid);
    mkdir_p(dir);
    int rc = copy_file(s, c);
    free(s); free(dir);
    if (rc) { free(c); return NULL; }
    if (fresh) *fresh = 1;
    return c;
}

/* ------------------------------------------------------------------ model */

typedef struct User {
    int64_t id, last_login;
    char *session, *name, *avatar, *token, *lang;
    int color;
    IVec contacts, contact_at, blocked;
    Vec feeds;
    Vec pending;   /* events kept while this user is not logged in (printed JSON) */
} User;

typedef struct { int64_t uid, joined_ms; char *alias; } Member;

typedef struct Chat {
    int64_t id, owner, creator, created_ms, updated_ms;
    int type, send_perm, group_type, last_pos;
    char *name, *avatar, *notice, *code;
    Vec mem;     /* Member* */
    IVec admins, pins;
    Vec msgs;    /* Msg*, msgs[pos-1] */
} Chat;

typedef struct { char *emoji; IVec users; } React;

typedef struct Msg {
    int64_t id, client_id, sender, reply_id, send_ms, edit_ms;
    Chat *chat;
    int pos, type, kind, status, edited, deleted;
    cJSON *content;
    IVec readers, hidden;
    Vec reacts;
    char *src;        /* sender's source path (object_path) */
    char *keys[3];    /* stored objects: image orig/medium/small, voice/file, video+cover */
    char *srcs[3];
    int nkeys;
} Msg;

typedef struct Feed {
    User *u; Chat *c;
    int deleted, clear_pos, join_pos, leave_pos, pin, mute, archive, mark, mark_unread;
    int64_t pin_ms, active_ms;
    char *folder;
} Feed;

typedef struct { int64_t id, from, to, at_ms; int source, status; } Req;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Vec g_users, g_chats, g_reqs;
static User *g_me;
static msg_cb g_on_msg;
static cfg_cb g_on_cfg;
static char *g_lang;
static int64_t g_next_id = 10000;

static int64_t new_id(void) { return ++g_next_id; }

static User *user_by_id(int64_t id) {
    for (int i = 0; i < g_users.n; i++) if (((User *)g_users.v[i])->id == id) return g_users.v[i];
    return NULL;
}
static User *user_by_ref(const char *s) { int64_t id; return parse_i64(s, &id) ? user_by_id(id) : NULL; }
static Chat *chat_by_id(int64_t id) {
    for (int i = 0; i < g_chats.n; i++) if (((Chat *)g_chats.v[i])->id == id) return g_chats.v[i];
    return NULL;
}
static Member *member_of(Chat *c, int64_t uid) {
    for (int i = 0; i < c->mem.n; i++) if (((Member *)c->mem.v[i])->uid == uid) return c->mem.v[i];
    return NULL;
}
static int is_admin(Chat *c, int64_t uid) { return c->owner == uid || ifind(&c->admins, uid) >= 0; }
static Feed *feed_get(User *u, Chat *c) {
    for (int i = 0; u && i < u->feeds.n; i++) if (((Feed *)u->feeds.v[i])->c == c) return u->feeds.v[i];
    return NULL;
}
static Feed *feed_ensure(User *u, Chat *c, int *created) {
    Feed *f = feed_get(u, c);
    if (created) *created = 0;
    if (!f) {
        f = calloc(1, sizeof *f); f->u = u; f->c = c; f->active_ms = now_ms(); f->folder = xstrdup("");
        vpush(&u->feeds, f);
        if (created) *created = 1;
    } else if (f->deleted) {
        f->deleted = 0;
        if (created) *created = 1;
    }
    return f;
}
static void feed_idstr(Feed *f, char out[48]) { snprintf(out, 48, "%lld_%lld", (long long)f->c->id, (long long)f->u->id); }
/* The logged-in user's feed by feed id ("<chat>_<user>") or by chat id. */
static Feed *my_feed(const char *ref) {
    if (!g_me || !ref || !*ref) return NULL;
    const char *us = strchr(ref, '_');
    if (us) {
        char a[32]; int64_t cid, uid;
        snprintf(a, sizeof a, "%.*s", (int)(us - ref < 31 ? us - ref : 31), ref);
        if (!parse_i64(a, &cid) || !parse_i64(us + 1, &uid) || uid != g_me->id) return NULL;
        return feed_get(g_me, chat_by_id(cid));
    }
    int64_t cid; Chat *c;
    if (!parse_i64(ref, &cid) || !(c = chat_by_id(cid))) return NULL;
    Feed *f = feed_get(g_me, c);
    if (!f && member_of(c, g_me->id)) f = feed_ensure(g_me, c, NULL);
    return f;
}
static Chat *chat_from_ref(const char *ref) { Feed *f = my_feed(ref); return f ? f->c : NULL; }
static Chat *pair_chat(int64_t a, int64_t b) {
    for (int i = 0; i < g_chats.n; i++) {
        Chat *c = g_chats.v[i];
        if (c->type == 1 && member_of(c, a) && member_of(c, b)) return c;
    }
    return NULL;
}
static Member *add_member(Chat *c, int64_t uid) {
    Member *m = member_of(c, uid);
    if (m) return m;
    m = calloc(1, sizeof *m); m->uid = uid; m->joined_ms = now_ms(); m->alias = xstrdup("");
    vpush(&c->mem, m);
    return m;
}
static void remove_member(Chat *c, int64_t uid) {
    for (int i = 0; i < c->mem.n; i++) {
        Member *m = c->mem.v[i];
        if (m->uid == uid) { free(m->alias); free(m); vdel(&c->mem, i); break; }
    }
    idel(&c->admins, uid);
}
static Chat *chat_new(int type, User *creator) {
    Chat *c = calloc(1, sizeof *c);
    c->id = new_id(); c->type = type; c->owner = c->creator = creator->id;
    c->created_ms = c->updated_ms = now_ms();
    c->name = xstrdup(""); c->avatar = xstrdup(""); c->notice = xstrdup("");
    c->code = xprintf("%08llX", (unsigned long long)((c->id * 2654435761ULL) & 0xffffffffULL));
    vpush(&g_chats, c);
    return c;
}
static User *pair_peer(Chat *c, int64_t me) {
    for (int i = 0; i < c->mem.n; i++) {
        Member *m = c->mem.v[i];
        if (m->uid != me) return user_by_id(m->uid);
    }
    return NULL;
}
static Msg *msg_in_chat(Chat *c, const char *idref) {
    int64_t id;
    if (!c || !parse_i64(idref, &id)) return NULL;
    for (int i = c->msgs.n - 1; i >= 0; i--) if (((Msg *)c->msgs.v[i])->id == id) return c->msgs.v[i];
    return NULL;
}

/* ------------------------------------------------------------------ visibility and unread */

static int visible(Feed *f, Msg *m) {
    if (m->deleted || m->pos <= f->clear_pos || m->pos <= f->join_pos) return 0;
    if (f->leave_pos && m->pos > f->leave_pos) return 0;
    if (ifind(&m->hidden, f->u->id) >= 0) return 0;
    if (m->status != 0 && m->sender != f->u->id) return 0;
    return 1;
}
static int is_unread(Feed *f, Msg *m) {
    return visible(f, m) && m->kind == 0 && m->status == 0 && m->sender != f->u->id && ifind(&m->readers, f->u->id) < 0;
}
static int mentions(Msg *m, int64_t uid) {
    cJSON *a = jget(m->content, "at_user_ids"), *e; char b[64], me[24];
    i64s(uid, me);
    cJSON_ArrayForEach(e, a) {
        const char *s = item_str(e, b);
        if (s && (!strcmp(s, me) || !strcmp(s, "0") || !strcasecmp(s, "all"))) return 1;
    }
    return 0;
}
static int feed_unread(Feed *f) {
    int n = 0;
    for (int i = 0; i < f->c->msgs.n; i++) n += is_unread(f, f->c->msgs.v[i]);
    return n;
}
static int feed_count(Feed *f) {
    int n = 0;
    for (int i = 0; i < f->c->msgs.n; i++) n += visible(f, f->c->msgs.v[i]);
    return n;
}
static Msg *feed_at(Feed *f, int idx) {
    if (idx < 0) return NULL;
    for (int i = 0; i < f->c->msgs.n; i++) {
        Msg *m = f->c->msgs.v[i];
        if (visible(f, m) && idx-- == 0) return m;
    }
    return NULL;
}
static int feed_index_of(Feed *f, Msg *m) {
    int idx = 0;
    for (int i = 0; i < f->c->msgs.n; i++) {
        Msg *x = f->c->msgs.v[i];
        if (x == m) return visible(f, m) ? idx : -1;
        idx += visible(f, x);
    }
    return -1;
}
static Msg *feed_last(Feed *f) {
    for (int i = f->c->msgs.n - 1; i >= 0; i--) if (visible(f, f->c->msgs.v[i])) return f->c->msgs.v[i];
    return NULL;
}

/* ------------------------------------------------------------------ JSON renderers */

static void add_id(cJSON *o, const char *k, int64_t id) { char b[24]; i64s(id, b); cJSON_AddStringToObject(o, k, b); }
static void add_iso(cJSON *o, const char *k, int64_t ms) { char b[32]; iso(ms, b); cJSON_AddStringToObject(o, k, b); }
static cJSON *ids_json(const IVec *v) {
    cJSON *a = cJSON_CreateArray(); char b[24];
    for (int i = 0; i < v->n; i++) { i64s(v->v[i], b); cJSON_AddItemToArray(a, cJSON_CreateString(b)); }
    return a;
}
static cJSON *members_json(Chat *c) {
    cJSON *a = cJSON_CreateArray(); char b[24];
    for (int i = 0; i < c->mem.n; i++) { i64s(((Member *)c->mem.v[i])->uid, b); cJSON_AddItemToArray(a, cJSON_CreateString(b)); }
    return a;
}
static cJSON *user_json(User *u) {
    cJSON *o = cJSON_CreateObject(); char b[64];
    add_id(o, "id", u->id);
    cJSON_AddStringToObject(o, "name", u->name);
    cJSON_AddStringToObject(o, "first_name", u->name);
    cJSON_AddStringToObject(o, "last_name", "");
    cJSON_AddStringToObject(o, "avatar", u->avatar);
    cJSON_AddNumberToObject(o, "color", u->color);
    add_id(o, "uid", u->id);
    snprintf(b, sizeof b, "tx%lld", (long long)u->id);
    cJSON_AddStringToObject(o, "typex_id", b);
    cJSON_AddStringToObject(o, "phone", "");
    cJSON_AddStringToObject(o, "email", "");
    cJSON_AddStringToObject(o, "language", u->lang);
    cJSON_AddNumberToObject(o, "role", 0);
    cJSON_AddNumberToObject(o, "user_type", 0);
    cJSON_AddNumberToObject(o, "logoff", 0);
    add_iso(o, "last_active_at", u->last_login ? u->last_login : now_ms());
    return o;
}
/* user_json plus the relation to the logged-in user */
static cJSON *user_rel_json(User *u) {
    cJSON *o = user_json(u);
    cJSON_AddNumberToObject(o, "is_contact", g_me && ifind(&g_me->contacts, u->id) >= 0);
    cJSON_AddNumberToObject(o, "is_block", g_me && ifind(&g_me->blocked, u->id) >= 0);
    return o;
}
static const char *display_name(Chat *c, User *u) {
    Member *m = c ? member_of(c, u->id) : NULL;
    return (c && c->type == 2 && m && *m->alias) ? m->alias : u->name;
}
static cJSON *chatter_json(Chat *c, User *u) {
    cJSON *o = cJSON_CreateObject(); Member *m = member_of(c, u->id); char b[64];
    add_id(o, "user_id", u->id);
    cJSON_AddStringToObject(o, "name", u->name);
    cJSON_AddStringToObject(o, "avatar", u->avatar);
    cJSON_AddNumberToObject(o, "color", u->color);
    add_id(o, "chat_id", c->id);
    add_id(o, "chatter_id", u->id);
    cJSON_AddStringToObject(o, "group_alias_name", m ? m->alias : "");
    add_id(o, "uid", u->id);
    snprintf(b, sizeof b, "tx%lld", (long long)u->id);
    cJSON_AddStringToObject(o, "typex_id", b);
    cJSON_AddNumberToObject(o, "user_type", 0);
    cJSON_AddNumberToObject(o, "logoff", 0);
    cJSON_AddNumberToObject(o, "role", c->owner == u->id ? 2 : ifind(&c->admins, u->id) >= 0 ? 1 : 0);
    cJSON_AddNumberToObject(o, "is_member", m != NULL);
    return o;
}
static const char *feed_name(Feed *f) {
    if (f->c->type == 2) return f->c->name;
    User *p = pair_peer(f->c, f->u->id);
    return p ? p->name : f->u->name;
}
/* message as the owner of feed f sees it */
static cJSON *msg_json(Feed *f, Msg *m, int with_reply) {
    cJSON *o = cJSON_CreateObject();
    int64_t me = f->u->id;
    User *s = user_by_id(m->sender);
    int is_me = m->sender == me, read = 0;
    for (int i = 0; i < m->readers.n; i++) if (is_me ? m->readers.v[i] != me : m->readers.v[i] == me) read = 1;
    cJSON_AddItemToObject(o, "admin_user", cJSON_CreateArray());
    add_id(o, "chat_id", m->chat->id);
    cJSON_AddItemToObject(o, "chat_member", members_json(m->chat));
    cJSON_AddNumberToObject(o, "chat_type", m->chat->type);
    char *content = cJSON_PrintUnformatted(m->content);
    cJSON_AddStringToObject(o, "content", content);
    free(content);
    add_iso(o, "edited_at", m->edited ? m->edit_ms : m->send_ms);
    cJSON_AddNumberToObject(o, "expire_id", 0);
    cJSON_AddItemToObject(o, "expire_ids", cJSON_CreateArray());
    char fid[48]; feed_idstr(f, fid);
    cJSON_AddStringToObject(o, "feed_id", fid);
    cJSON_AddStringToObject(o, "feed_name", feed_name(f));
    cJSON_AddNumberToObject(o, "feed_type", 0);
    cJSON_AddItemToObject(o, "hide_ids", cJSON_CreateArray());
    add_id(o, "id", m->id);
    cJSON_AddNumberToObject(o, "is_edited", m->edited);
    cJSON_AddNumberToObject(o, "is_hide_me", 0);
    cJSON_AddNumberToObject(o, "is_me", is_me);
    cJSON_AddNumberToObject(o, "is_pin", ifind(&m->chat->pins, m->id) >= 0);
    cJSON_AddBoolToObject(o, "is_read", read);
    cJSON_AddNumberToObject(o, "item_status", 3);
    cJSON_AddNumberToObject(o, "message_kind_id", m->kind);
    cJSON_AddNumberToObject(o, "message_type_id", m->type);
    cJSON_AddNumberToObject(o, "msg_expire_at", 0);
    add_id(o, "onwer_user_id", me);
    cJSON_AddNumberToObject(o, "open_clock", 0);
    cJSON_AddNumberToObject(o, "operation", 0);
    cJSON_AddStringToObject(o, "operation_user_id", "0");
    cJSON_AddNumberToObject(o, "position", m->pos);
    cJSON *ra = cJSON_AddArrayToObject(o, "reactions");
    for (int i = 0; i < m->reacts.n; i++) {
        React *r = m->reacts.v[i];
        cJSON *ro = cJSON_CreateObject(), *ul = cJSON_CreateArray();
        cJSON_AddStringToObject(ro, "emoji", r->emoji);
        for (int k = 0; k < r->users.n; k++) {
            User *ru = user_by_id(r->users.v[k]);
            if (!ru) continue;
            cJSON *uo = cJSON_CreateObject();
            cJSON_AddStringToObject(uo, "avatar", ru->avatar);
            cJSON_AddNumberToObject(uo, "color", ru->color);
            cJSON_AddStringToObject(uo, "name", ru->name);
            add_id(uo, "user_id", ru->id);
            cJSON_AddItemToArray(ul, uo);
        }
        cJSON_AddItemToObject(ro, "user_list", ul);
        cJSON_AddItemToArray(ra, ro);
    }
    cJSON_AddItemToObject(o, "reader_ids", ids_json(&m->readers));
    cJSON *un = cJSON_AddArrayToObject(o, "unreader_ids");
    for (int i = 0; i < m->chat->mem.n; i++) {
        int64_t u = ((Member *)m->chat->mem.v[i])->uid; char b[24];
        if (ifind(&m->readers, u) < 0) { i64s(u, b); cJSON_AddItemToArray(un, cJSON_CreateString(b)); }
    }
    Msg *rep = NULL;
    if (m->reply_id) {
        for (int i = 0; i < m->chat->msgs.n; i++) if (((Msg *)m->chat->msgs.v[i])->id == m->reply_id) rep = m->chat->msgs.v[i];
    }
    add_id(o, "reply_msg_id", m->reply_id);
    if (with_reply && rep && !rep->deleted) cJSON_AddItemToObject(o, "reply_message", msg_json(f, rep, 0));
    add_iso(o, "send_at", m->send_ms);
    cJSON_AddNumberToObject(o, "send_milli_at", (double)m->send_ms);
    cJSON_AddStringToObject(o, "sender_avatar", s ? s->avatar : "");
    cJSON_AddNumberToObject(o, "sender_color", s ? s->color : 0);
    add_id(o, "sender_id", m->sender);
    cJSON_AddStringToObject(o, "sender_name", s ? display_name(m->chat, s) : "");
    int show_time = 1;
    for (int i = m->pos - 2; i >= 0; i--) {
        Msg *p = m->chat->msgs.v[i];
        if (visible(f, p)) { show_time = m->send_ms - p->send_ms > 5 * 60 * 1000; break; }
    }
    cJSON_AddBoolToObject(o, "show_time_title", show_time);
    cJSON_AddNumberToObject(o, "status", m->status);
    cJSON_AddStringToObject(o, "target_id", "");
    cJSON_AddStringToObject(o, "thread_id", "0");
    cJSON_AddStringToObject(o, "translation_content", "");
    cJSON_AddNumberToObject(o, "ui_timestamp", (double)m->send_ms);
    cJSON_AddStringToObject(o, "object_path", is_me && m->src ? m->src : "");
    cJSON *lp = cJSON_AddArrayToObject(o, "local_path");
    char *img = NULL;
    for (int k = 0; k < m->nkeys; k++) {
        char *p = cache_path(me, m->keys[k]);
        if (exists(p)) {
            cJSON_AddItemToArray(lp, cJSON_CreateString(p));
            if ((m->type == 1 && (k == 1 || !img)) || (m->type == 4 && k == 1)) { free(img); img = strdup(p); }
        }
        free(p);
    }
    cJSON_AddStringToObject(o, "local_image_path", img ? img : "");
    free(img);
    if (m->nkeys) {
        cJSON *up = cJSON_AddObjectToObject(o, "upload_progress");
        cJSON_AddNumberToObject(up, "0", m->status == 0 ? 1.0 : 0.0);
    }
    return o;
}
static cJSON *feed_json(Feed *f) {
    cJSON *o = cJSON_CreateObject(); Chat *c = f->c; char fid[48];
    feed_idstr(f, fid);
    cJSON_AddStringToObject(o, "id", fid);
    add_id(o, "chat_id", c->id);
    cJSON *ch = cJSON_AddObjectToObject(o, "chat");
    cJSON_AddNumberToObject(ch, "chat_type", c->type);
    cJSON_AddNullToObject(ch, "deleted_at");
    cJSON_AddNumberToObject(ch, "e2e", 0);
    add_id(ch, "id", c->id);
    add_id(ch, "init_user_id", c->creator);
    cJSON_AddNumberToObject(ch, "status", 0);
    add_iso(ch, "updated_at", c->updated_ms);
    cJSON_AddNumberToObject(o, "chat_type", c->type);
    cJSON_AddNumberToObject(o, "feed_type", 0);
    cJSON_AddItemToObject(o, "chat_member", members_json(c));
    cJSON_AddStringToObject(o, "name", feed_name(f));
    User *peer = c->type == 1 ? pair_peer(c, f->u->id) : NULL;
    cJSON_AddStringToObject(o, "avatar", c->type == 2 ? c->avatar : peer ? peer->avatar : "");
    if (peer) add_id(o, "user_id", peer->id);
    cJSON_AddStringToObject(o, "thread_id", "0");
    int unread = 0;
    cJSON *ui = cJSON_CreateArray(), *ai = cJSON_CreateArray();
    for (int i = 0; i < c->msgs.n; i++) {
        Msg *m = c->msgs.v[i]; char b[24];
        if (!is_unread(f, m)) continue;
        unread++; i64s(m->id, b);
        cJSON_AddItemToArray(ui, cJSON_CreateString(b));
        if (mentions(m, f->u->id)) cJSON_AddItemToArray(ai, cJSON_CreateString(b));
    }
    cJSON_AddNumberToObject(o, "badge", unread ? unread : f->mark_unread);
    int block = 0;
    if (peer) block = ifind(&f->u->blocked, peer->id) >= 0 ? 1 : ifind(&peer->blocked, f->u->id) >= 0 ? 2 : 0;
    cJSON_AddNumberToObject(o, "block_status", block);
    cJSON_AddNumberToObject(o, "unread_count", unread);
    cJSON_AddItemToObject(o, "unread_message_ids", ui);
    cJSON_AddItemToObject(o, "at_message_ids", ai);
    cJSON_AddItemToObject(o, "important_message_ids", cJSON_CreateArray());
    cJSON_AddNumberToObject(o, "is_archive", f->archive);
    cJSON_AddNumberToObject(o, "is_mark", f->mark);
    cJSON_AddNumberToObject(o, "is_mute", f->mute);
    cJSON_AddNumberToObject(o, "mark_unread", f->mark_unread);
    cJSON_AddNumberToObject(o, "pin", f->pin);
    cJSON_AddStringToObject(o, "folder_id", f->folder);
    cJSON *fp = cJSON_AddObjectToObject(o, "folder_pin");
    if (*f->folder && f->pin) cJSON_AddNumberToObject(fp, f->folder, 1);
    Msg *last = feed_last(f);
    if (last) {
        char *lc = cJSON_PrintUnformatted(last->content);
        cJSON_AddStringToObject(o, "last_message", lc);
        free(lc);
        cJSON_AddNumberToObject(o, "last_message_type_id", last->type);
        add_id(o, "last_message_sender_id", last->sender);
        add_iso(o, "last_message_send_at", last->send_ms);
        add_id(o, "last_message_id", last->id);
        int read = 0;
        for (int i = 0; i < last->readers.n; i++)
            if (last->sender == f->u->id ? last->readers.v[i] != f->u->id : last->readers.v[i] == f->u->id) read = 1;
        cJSON_AddBoolToObject(o, "last_message_is_read", read);
    } else {
        cJSON_AddNullToObject(o, "last_message");
        cJSON_AddNumberToObject(o, "last_message_type_id", 0);
        cJSON_AddStringToObject(o, "last_message_sender_id", "");
        cJSON_AddNullToObject(o, "last_message_send_at");
        cJSON_AddBoolToObject(o, "last_message_is_read", 1);
    }
    if (c->type == 2) {
        cJSON *g = cJSON_AddObjectToObject(o, "group_chat");
        cJSON *adm = cJSON_AddArrayToObject(g, "admin_user");
        for (int i = 0; i < c->admins.n; i++) {
            cJSON *a = cJSON_CreateObject();
            add_id(a, "id", c->admins.v[i]);
            cJSON_AddNumberToObject(a, "role", 1);
            cJSON_AddItemToArray(adm, a);
        }
        cJSON_AddStringToObject(g, "avatar", c->avatar);
        add_id(g, "chat_id", c->id);
        cJSON_AddNumberToObject(g, "chat_member_count", c->mem.n);
        cJSON_AddNumberToObject(g, "group_type", c->group_type);
        add_id(g, "id", c->id);
        cJSON_AddStringToObject(g, "name", c->name);
        cJSON_AddStringToObject(g, "notice", c->notice);
        cJSON_AddStringToObject(g, "invite_code", c->code);
        add_id(g, "owner_user_id", c->owner);
        cJSON_AddNumberToObject(g, "send_message_permission", c->send_perm);
        cJSON_AddNumberToObject(o, "is_member", member_of(c, f->u->id) != NULL);
    }
    return o;
}
static cJSON *req_json(Req *r) {
    int proactive = g_me && r->from == g_me->id;
    User *other = user_by_id(proactive ? r->to : r->from);
    cJSON *o = cJSON_CreateObject();
    cJSON_AddStringToObject(o, "avatar", other ? other->avatar : "");
    cJSON_AddNumberToObject(o, "color", other ? other->color : 0);
    add_iso(o, "expired_at", r->at_ms + 7LL * 24 * 3600 * 1000);
    add_id(o, "id", r->id);
    cJSON_AddStringToObject(o, "name", other ? other->name : "");
    cJSON_AddNumberToObject(o, "proactive", proactive);
    add_iso(o, "request_at", r->at_ms);
    cJSON_AddNumberToObject(o, "role", 0);
    cJSON_AddNumberToObject(o, "source", r->source);
    cJSON_AddNumberToObject(o, "status", r->status);
    add_id(o, "target_id", other ? other->id : 0);
    add_id(o, "user_id", r->from);
    return o;
}

/* ------------------------------------------------------------------ events */

/* Events are queued per thread under the lock and sent after it is released. */
static __thread Vec tl_ev;

/* o goes to u's device now when u is logged in, else at u's next login */
static void ev_push(User *u, cJSON *o) {
    vpush(u == g_me ? &tl_ev : &u->pending, cJSON_PrintUnformatted(o));
    cJSON_Delete(o);
}
static void ev_flush(msg_cb cb) {
    Vec q = tl_ev;
    memset(&tl_ev, 0, sizeof tl_ev);
    for (int i = 0; i < q.n; i++) { if (cb) cb(q.v[i]); free(q.v[i]); }
    free(q.v);
}
#define LOCK() pthread_mutex_lock(&g_lock)
#define UNLOCK() do { msg_cb cb_ = g_on_msg; pthread_mutex_unlock(&g_lock); ev_flush(cb_); } while (0)

static int for_me(User *u) { return u && u == g_me && g_on_msg; }
/* a new event {type, feed_id} for u, or NULL when no one listens */
static cJSON *ev_new(User *u, int type, Feed *f) {
    if (!u || !g_on_msg) return NULL;
    cJSON *o = cJSON_CreateObject(); char fid[48];
    cJSON_AddNumberToObject(o, "type", type);
    if (f) { feed_idstr(f, fid); cJSON_AddStringToObject(o, "feed_id", fid); }
    return o;
}
static void ev_type(User *u, int type, Feed *f) {
    cJSON *o = ev_new(u, type, f);
    if (o) ev_push(u, o);
}
static void ev_update(Feed *f, int op, int pos) {
    cJSON *o = ev_new(f->u, 13, f);
    if (!o) return;
    cJSON_AddNumberToObject(o, "op_type", op);
    cJSON_AddNumberToObject(o, "pos", pos);
    ev_push(f->u, o);
}
static void ev_message(Feed *f, Msg *m) {
    cJSON *o = ev_new(f->u, 3, f);
    if (!o) return;
    cJSON_AddItemToObject(o, "message", msg_json(f, m, 1));
    ev_push(f->u, o);
}
static void ev_unread(Feed *f) {
    cJSON *o = ev_new(f->u, 26, f);
    if (!o) return;
    cJSON_AddNumberToObject(o, "unread_count", feed_unread(f));
    ev_push(f->u, o);
}
static void ev_progress(Feed *f, Msg *m, double progress, int completed) {
    if (!for_me(f->u)) return;
    cJSON *o = cJSON_CreateObject(), *info = cJSON_CreateObject(); char fid[48]; feed_idstr(f, fid);
    cJSON_AddNumberToObject(o, "type", 10);
    cJSON_AddStringToObject(info, "feed_id", fid);
    add_id(info, "message_id", m->id);
    cJSON_AddNumberToObject(info, "completed", completed);
    cJSON_AddNumberToObject(info, "progress", progress);
    cJSON_AddItemToObject(o, "info", info);
    ev_push(f->u, o);
}
static void ev_reaction(Feed *f, Msg *m) {
    cJSON *o = ev_new(f->u, 39, f);
    if (!o) return;
    cJSON_AddNumberToObject(o, "position", m->pos);
    ev_push(f->u, o);
}
/* op for every member's feed that shows m */
static void ev_update_all(Msg *m, int op) {
    for (int i = 0; i < m->chat->mem.n; i++) {
        Feed *f = feed_get(user_by_id(((Member *)m->chat->mem.v[i])->uid), m->chat);
        if (f && !f->deleted && visible(f, m)) op == 6 ? ev_reaction(f, m) : ev_update(f, op, m->pos);
    }
}
static void ev_chat(Chat *c, int type, int op) { /* a chat-level change for every member */
    for (int i = 0; i < c->mem.n; i++) {
        Feed *f = feed_get(user_by_id(((Member *)c->mem.v[i])->uid), c);
        if (!f) continue;
        if (type == 13) ev_update(f, op, -1); else ev_type(f->u, type, f);
    }
}

/* ------------------------------------------------------------------ messages */

static Msg *msg_new(Chat *c, User *sender, int type, int kind, cJSON *content) {
    Msg *m = calloc(1, sizeof *m);
    m->id = new_id(); m->client_id = new_id();
    m->chat = c; m->pos = ++c->last_pos; m->sender = sender->id;
    m->type = type; m->kind = kind; m->send_ms = now_ms();
    char b[24]; i64s(m->client_id, b);
    cJSON_AddStringToObject(content, "client_msg_id", b);
    if (!jget(content, "reply_feed_id")) cJSON_AddStringToObject(content, "reply_feed_id", "");
    cJSON_AddNumberToObject(content, "local_send_at", (double)m->send_ms);
    cJSON_AddNumberToObject(content, "network_at", (double)m->send_ms);
    m->content = content;
    ipush(&m->readers, sender->id);
    vpush(&c->msgs, m);
    c->updated_ms = m->send_ms;
    return m;
}
/* Put m into every member's feed (or only the sender's when it failed) and queue the events. */
static void deliver(Msg *m) {
    Chat *c = m->chat;
    for (int i = 0; i < c->mem.n; i++) {
        User *u = user_by_id(((Member *)c->mem.v[i])->uid);
        if (!u || (m->status != 0 && u->id != m->sender)) continue;
        int created; Feed *f = feed_ensure(u, c, &created);
        f->active_ms = m->send_ms;
        if (u->id != m->sender && m->type == 1)     /* images are fetched on arrival */
            for (int k = 0; k < m->nkeys; k++) free(cache_get(u->id, m->keys[k], NULL));
        if (created) ev_type(u, 1, f);
        ev_message(f, m);
        ev_update(f, u->id == m->sender ? 0 : 1, m->pos);
        if (u->id == m->sender) {
            if (m->nkeys && m->status == 0) { ev_progress(f, m, 50.0, 0); ev_progress(f, m, 100.0, 1); }
        } else if (m->kind == 0) {
            ev_unread(f);
        }
    }
}
static void tip(Chat *c, User *actor, const char *text) {
    cJSON *ct = cJSON_CreateObject();
    cJSON_AddStringToObject(ct, "text", text);
    deliver(msg_new(c, actor, 0, 1, ct));
}
/* Upload the message's sources; status 0 when all stored, else 2. */
static void msg_upload(Msg *m) {
    int ok = 1;
    for (int k = 0; k < m->nkeys; k++) {
        char *s = server_path(m->keys[k]);
        if (!exists(s) && copy_file(m->srcs[k], s) != 0) ok = 0;
        free(s);
        if (ok) free(cache_get(m->sender, m->keys[k], NULL));
    }
    m->status = ok ? 0 : 2;
}
static void msg_set_file(Msg *m, int k, const char *src, const char *suffix) {
    char ext[12]; path_ext(src, ext);
    m->keys[k] = xprintf("%lld%s.%s", (long long)m->client_id, suffix, ext);
    m->srcs[k] = xstrdup(src);
    if (k >= m->nkeys) m->nkeys = k + 1;
}

/* Checks shared by the send calls; the logged-in user's feed or NULL. */
static Feed *send_feed(cJSON *p) {
    char b[64];
    Feed *f = my_feed(jstr(p, "feed_id", b));
    if (!f || !member_of(f->c, g_me->id)) return NULL;
    Chat *c = f->c;
    if (c->type == 2 && c->send_perm == 1 && !is_admin(c, g_me->id)) return NULL;
    if (c->type == 1) {
        User *peer = pair_peer(c, g_me->id);
        if (peer && (ifind(&peer->blocked, g_me->id) >= 0 || ifind(&g_me->blocked, peer->id) >= 0)) return NULL;
    }
    return f;
}
static int64_t reply_of(Chat *c, cJSON *p) {
    char b[64];
    Msg *r = msg_in_chat(c, jstr(p, "reply_msg_id", b));
    return r && !r->deleted ? r->id : 0;
}
/* edit_msg_id: the message to edit, when it is the caller's own of that type */
static Msg *edit_target(Chat *c, cJSON *p, int type) {
    char b[64];
    Msg *m = msg_in_chat(c, jstr(p, "edit_msg_id", b));
    return (m && !m->deleted && m->sender == g_me->id && m->type == type && m->kind == 0) ? m : NULL;
}
static void msg_edited(Msg *m) {
    m->edited = 1; m->edit_ms = now_ms();
    ev_update_all(m, 4);
}
static cJSON *at_ids(cJSON *p) {
    Id ids[MAXIDS]; int n = item_ids(jget(p, "at_user_ids"), ids, MAXIDS);
    if (!jget(p, "at_user_ids")) return cJSON_CreateNull();
    cJSON *a = cJSON_CreateArray();
    for (int i = 0; i < n; i++) cJSON_AddItemToArray(a, cJSON_CreateString(ids[i].s));
    return a;
}

/* ------------------------------------------------------------------ API: init and login */

API int sdk_init(const char *info, msg_cb on_message, cfg_cb on_config) {
    cJSON *p = parse_params(info);
    char b[64];
    LOCK();
    g_on_msg = on_message; g_on_cfg = on_config;
    const char *root = jstr(p, "root_dir", b);
    char *r = *root ? xstrdup(root) : xprintf("%s/imcore", getenv("TMPDIR") ? getenv("TMPDIR") : "/tmp");
    size_t n = strlen(r);
    while (n > 1 && r[n - 1] == '/') r[--n] = 0;
    free(g_root); g_root = r;
    mkdir_p(g_root);
    char *srv = xprintf("%s/.server", g_root); mkdir_p(srv); free(srv);
    const char *lang = jstr(p, "language", b);
    setstr(&g_lang, *lang ? lang : "en");
    UNLOCK();
    cJSON_Delete(p);
    return 0;
}
API const char *get_version(void) { return VERSION; }

API int session_login(const char *session) {
    cJSON *p = parse_params(session);
    char b[64];
    const char *s = cJSON_IsObject(p) ? jstr(p, "session", b) : (session ? session : "");
    if (!*s) { cJSON_Delete(p); return 0; }
    LOCK();
    if (!g_root) { char *dflt = xprintf("%s/imcore", getenv("TMPDIR") ? getenv("TMPDIR") : "/tmp"); g_root = dflt; mkdir_p(dflt); }
    User *u = NULL;
    for (int i = 0; i < g_users.n && !u; i++) if (!strcmp(((User *)g_users.v[i])->session, s)) u = g_users.v[i];
    if (!u) {
        u = calloc(1, sizeof *u);
        u->id = new_id(); u->session = xstrdup(s);
        int plain = strlen(s) <= 24;
        for (const char *c = s; *c && plain; c++) plain = isalnum((unsigned char)*c) || strchr(" _.-", *c);
        u->name = plain ? xstrdup(s) : xprintf("User %lld", (long long)u->id);
        u->avatar = xstrdup(""); u->token = xstrdup(""); u->lang = xstrdup(g_lang ? g_lang : "en");
        u->color = (int)(u->id % 8);
        vpush(&g_users, u);
    }
    u->last_login = now_ms();
    g_me = u;
    char *dir = xprintf("%s/%lld/files", g_root, (long long)u->id); mkdir_p(dir); free(dir);
    ev_type(u, 35, NULL);
    ev_type(u, 6, NULL);
    for (int i = 0; i < u->pending.n; i++) vpush(&tl_ev, u->pending.v[i]);
    u->pending.n = 0;
    cfg_cb cfg = g_on_cfg;
    UNLOCK();
    cJSON_Delete(p);
    if (cfg) {                       /* push id (type 0), copied at once, outside the lock */
        const char *t = cfg(0);
        char *tok = xstrdup(t);
        LOCK(); setstr(&u->token, tok); UNLOCK();
        free(tok);
    }
    return 1;
}
API int login(const char *session) { return session_login(session); }
API int logout(void) { LOCK(); int r = g_me != NULL; g_me = NULL; UNLOCK(); return r; }
API int is_login(void) { LOCK(); int r = g_me != NULL; UNLOCK(); return r; }
API int is_online(void) { return is_login(); }
API const char *get_me(void) { LOCK(); const char *r = g_me ? ret_json(user_json(g_me)) : ret_own(NULL); UNLOCK(); return r; }
API int upload_sdk_log(void) { return 1; }
API int update_device_token(const char *params) {
    cJSON *p = parse_params(params); char b[64]; int ok = 0;
    LOCK();
    if (g_me && p) {
        const char *t = item_str(jany(p, "token", "device_token", "push_token", NULL), b);
        if (t) setstr(&g_me->token, t);
        ok = 1;
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int set_device_setting(const char *params) { cJSON *p = parse_params(params); int ok = p != NULL; cJSON_Delete(p); return ok && is_login(); }
API int preference_update(const char *params) { return set_device_setting(params); }

/* ------------------------------------------------------------------ API: users and contacts */

API const char *get_local_user(const char *user_id, int need_request) {
    LOCK();
    User *u = user_by_ref(user_id); const char *r;
    if (!u) r = ret_own(NULL);
    else {
        cJSON *o = user_rel_json(u);
        if (need_request) {
            Req *found = NULL;
            for (int i = 0; g_me && i < g_reqs.n; i++) {
                Req *q = g_reqs.v[i];
                if ((q->from == u->id && q->to == g_me->id) || (q->to == u->id && q->from == g_me->id)) found = q;
            }
            cJSON_AddItemToObject(o, "contact_request", found ? req_json(found) : cJSON_CreateNull());
        }
        r = ret_json(o);
    }
    UNLOCK();
    return r;
}
API const char *get_local_users(const char *user_ids) {
    cJSON *p = parse_params(user_ids), *a = cJSON_CreateArray();
    Id ids[MAXIDS]; int n = item_ids(p, ids, MAXIDS);
    LOCK();
    for (int i = 0; i < n; i++) { User *u = user_by_ref(ids[i].s); if (u) cJSON_AddItemToArray(a, user_rel_json(u)); }
    const char *r = ret_json(a);
    UNLOCK(); cJSON_Delete(p);
    return r;
}
API const char *get_local_contacts(const char *ids) { return get_local_users(ids); }
API const char *search_contact(const char *uid, const char *identity) {
    cJSON *a = cJSON_CreateArray();
    LOCK();
    for (int i = 0; g_me && i < g_users.n; i++) {
        User *u = g_users.v[i]; char id[24], tx[32];
        if (u == g_me) continue;
        i64s(u->id, id); snprintf(tx, sizeof tx, "tx%s", id);
        int hit = (uid && *uid && (!strcmp(uid, id) || !strcasecmp(uid, tx))) ||
                  (identity && *identity && (!strcmp(identity, id) || !strcasecmp(identity, tx) || ci_contains(u->name, identity)));
        if (hit) cJSON_AddItemToArray(a, user_rel_json(u));
    }
    const char *r = ret_json(a);
    UNLOCK();
    return r;
}
static void make_contacts(User *a, User *b) {
    int64_t t = now_ms();
    if (iadd(&a->contacts, b->id)) ipush(&a->contact_at, t);
    if (iadd(&b->contacts, a->id)) ipush(&b->contact_at, t);
}
static void drop_contact(User *a, int64_t other) {
    int i = ifind(&a->contacts, other);
    if (i < 0) return;
    memmove(&a->contacts.v[i], &a->contacts.v[i + 1], (a->contacts.n - i - 1) * sizeof(int64_t)); a->contacts.n--;
    memmove(&a->contact_at.v[i], &a->contact_at.v[i + 1], (a->contact_at.n - i - 1) * sizeof(int64_t)); a->contact_at.n--;
}
/* 0 ok; -1 not logged in or bad params; -2 unknown user */
API int contact_request(const char *params) {
    cJSON *p = parse_params(params); char b[64]; int rc = -1;
    LOCK();
    User *t = user_by_ref(jstr(p, "user_id", b));
    if (!g_me || !p) rc = -1;
    else if (!t || t == g_me) rc = -2;
    else if (ifind(&g_me->contacts, t->id) >= 0) rc = 0;
    else {
        Req *q = NULL;
        for (int i = 0; i < g_reqs.n && !q; i++) {
            Req *x = g_reqs.v[i];
            if (x->from == g_me->id && x->to == t->id && x->status == 0) q = x;
        }
        if (!q) { q = calloc(1, sizeof *q); q->id = new_id(); q->from = g_me->id; q->to = t->id; vpush(&g_reqs, q); }
        q->at_ms = now_ms(); q->source = (int)item_int(jget(p, "source"), 0);
        ev_type(g_me, 27, NULL);
        ev_type(t, 27, NULL);
        rc = 0;
    }
    UNLOCK(); cJSON_Delete(p);
    return rc;
}
API const char *get_all_contact_requests(void) {
    cJSON *a = cJSON_CreateArray();
    LOCK();
    for (int i = g_reqs.n - 1; g_me && i >= 0; i--) {
        Req *q = g_reqs.v[i];
        if (q->to == g_me->id || q->from == g_me->id) cJSON_AddItemToArray(a, req_json(q));
    }
    const char *r = ret_json(a);
    UNLOCK();
    return r;
}
API int get_unprocess_request_count(void) {
    int n = 0;
    LOCK();
    for (int i = 0; g_me && i < g_reqs.n; i++) { Req *q = g_reqs.v[i]; n += q->to == g_me->id && q->status == 0; }
    UNLOCK();
    return n;
}
/* 0 ok; -1 no such pending request addressed to the logged-in user */
API int contact_approval(const char *request_id) {
    int64_t id; int rc = -1;
    LOCK();
    for (int i = 0; g_me && parse_i64(request_id, &id) && i < g_reqs.n; i++) {
        Req *q = g_reqs.v[i]; User *from;
        if (q->id != id || q->to != g_me->id || q->status != 0 || !(from = user_by_id(q->from))) continue;
        q->status = 1;
        make_contacts(g_me, from);
        Chat *c = pair_chat(g_me->id, from->id);
        if (!c) { c = chat_new(1, from); add_member(c, from->id); add_member(c, g_me->id); }
        for (int k = 0; k < 2; k++) {
            User *u = k ? from : g_me; int created;
            Feed *f = feed_ensure(u, c, &created);
            if (created) ev_type(u, 1, f);
            ev_type(u, 27, NULL); ev_type(u, 21, NULL);
        }
        rc = 0;
        break;
    }
    UNLOCK();
    return rc;
}
API int contact_remove(const char *params) {
    cJSON *p = parse_params(params); char b[64]; int ok = 0;
    LOCK();
    User *t = user_by_ref(item_str(jany(p, "target_user_id", "user_id", NULL), b));
    if (g_me && t && ifind(&g_me->contacts, t->id) >= 0) {
        drop_contact(g_me, t->id); drop_contact(t, g_me->id);
        ev_type(g_me, 21, NULL); ev_type(t, 21, NULL);
        ok = 1;
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
static int cmp_contact(const void *a, const void *b) {
    return strcasecmp((*(User **)a)->name, (*(User **)b)->name);
}
/* sortType 1: latest added first; otherwise by name */
API const char *get_all_contacts(int sort_type) {
    cJSON *a = cJSON_CreateArray();
    LOCK();
    if (g_me) {
        int n = g_me->contacts.n; User **list = calloc(n + 1, sizeof *list); int k = 0;
        for (int i = 0; i < n; i++) { User *u = user_by_id(g_me->contacts.v[sort_type == 1 ? n - 1 - i : i]); if (u) list[k++] = u; }
        if (sort_type != 1) qsort(list, k, sizeof *list, cmp_contact);
        for (int i = 0; i < k; i++) {
            cJSON *o = user_rel_json(list[i]);
            add_iso(o, "contact_at", g_me->contact_at.v[ifind(&g_me->contacts, list[i]->id)]);
            cJSON_AddItemToArray(a, o);
        }
        free(list);
    }
    const char *r = ret_json(a);
    UNLOCK();
    return r;
}
API const char *get_data_for_create_group(void) { return get_all_contacts(0); }
static int set_block_locked(const char *user_id, int block) {
    User *t = user_by_ref(user_id);
    if (!g_me || !t || t == g_me) return 0;
    if (block) iadd(&g_me->blocked, t->id); else idel(&g_me->blocked, t->id);
    Chat *c = pair_chat(g_me->id, t->id);
    Feed *f = c ? feed_get(g_me, c) : NULL;
    if (f) ev_update(f, 2, -1);
    return 1;
}
API int block_action(const char *params) {
    cJSON *p = parse_params(params); char b[64];
    LOCK();
    int ok = set_block_locked(jstr(p, "user_id", b), (int)item_int(jget(p, "block"), 1));
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int set_block(const char *user_id, int block) { LOCK(); int ok = set_block_locked(user_id, block); UNLOCK(); return ok; }
API const char *fetch_online_status(const char *user_ids) {
    cJSON *p = parse_params(user_ids), *a = cJSON_CreateArray();
    Id ids[MAXIDS]; int n = item_ids(p, ids, MAXIDS);
    LOCK();
    for (int i = 0; i < n; i++) {
        User *u = user_by_ref(ids[i].s);
        if (!u) continue;
        cJSON *o = cJSON_CreateObject();
        add_id(o, "user_id", u->id);
        cJSON_AddNumberToObject(o, "online", u == g_me);
        add_iso(o, "last_active_at", u->last_login ? u->last_login : now_ms());
        cJSON_AddItemToArray(a, o);
    }
    const char *r = ret_json(a);
    UNLOCK(); cJSON_Delete(p);
    return r;
}

/* ------------------------------------------------------------------ API: feeds */

/* Folders: all (also "" and "0") = not archived; archive; vip = marked, not archived;
 * archive_vip = marked and archived; any other id = feeds moved there with update_feed folder_id. */
static int in_folder(Feed *f, const char *folder) {
    if (f->deleted) return 0;
    if (!folder || !*folder || !strcmp(folder, "0") || !strcmp(folder, "__system_all__")) return !f->archive;
    if (!strcmp(folder, "__system_archive__")) return f->archive;
    if (!strcmp(folder, "__system_vip__")) return f->mark && !f->archive;
    if (!strcmp(folder, "__system_archive_vip__")) return f->mark && f->archive;
    return !strcmp(f->folder, folder);
}
static int cmp_feed(const void *a, const void *b) {
    Feed *x = *(Feed **)a, *y = *(Feed **)b;
    if (x->pin != y->pin) return y->pin - x->pin;
    if (x->pin && x->pin_ms != y->pin_ms) return y->pin_ms > x->pin_ms ? 1 : -1;
    if (x->active_ms != y->active_ms) return y->active_ms > x->active_ms ? 1 : -1;
    return y->c->id > x->c->id ? 1 : -1;
}
static int folder_list(const char *folder, Feed ***out) {
    int n = 0;
    *out = calloc(g_me ? g_me->feeds.n + 1 : 1, sizeof(Feed *));
    for (int i = 0; g_me && i < g_me->feeds.n; i++) if (in_folder(g_me->feeds.v[i], folder)) (*out)[n++] = g_me->feeds.v[i];
    qsort(*out, n, sizeof(Feed *), cmp_feed);
    return n;
}
API int get_feed_count(const char *folder) {
    LOCK();
    Feed **l; int n = folder_list(folder, &l); free(l);
    UNLOCK();
    return n;
}
API const char *get_feed(int index, const char *folder) {
    LOCK();
    Feed **l; int n = folder_list(folder, &l);
    const char *r = index >= 0 && index < n ? ret_json(feed_json(l[index])) : ret_own(NULL);
    free(l);
    UNLOCK();
    return r;
}
API const char *select_feed(const char *feed_id) {
    LOCK();
    Feed *f = my_feed(feed_id);
    const char *r = f ? ret_json(feed_json(f)) : ret_own(NULL);
    UNLOCK();
    return r;
}
API const char *get_feed_object(const char *feed_id) { return select_feed(feed_id); }
API const char *fetch_feed_when_click_offline_message(const char *chat_id, const char *thread_id) {
    (void)thread_id;
    return select_feed(chat_id);
}
API const char *get_feed_by_user_id(const char *user_id) {
    LOCK();
    User *u = user_by_ref(user_id); const char *r = NULL;
    if (g_me && u) {
        Chat *c = pair_chat(g_me->id, u->id);
        Feed *f = c ? feed_get(g_me, c) : NULL;
        if (f && !f->deleted) r = ret_json(feed_json(f));
    } else if (g_me) {
        Feed *f = my_feed(user_id);              /* a group chat id */
        if (f && !f->deleted) r = ret_json(feed_json(f));
    }
    if (!r) r = ret_own(NULL);
    UNLOCK();
    return r;
}
API const char *create_local_feed(const char *params) {
    cJSON *p = parse_params(params); char b[64]; const char *r = NULL;
    LOCK();
    const char *rid = jstr(p, "receiver_id", b);
    User *u = user_by_ref(rid);
    if (g_me && u && u != g_me) {
        Chat *c = pair_chat(g_me->id, u->id);
        if (!c) { c = chat_new(1, g_me); add_member(c, g_me->id); add_member(c, u->id); }
        int created; Feed *f = feed_ensure(g_me, c, &created);
        if (created) ev_type(g_me, 1, f);
        r = ret_json(feed_json(f));
    } else if (g_me) {
        Feed *f = my_feed(rid);
        if (f && member_of(f->c, g_me->id)) { f->deleted = 0; r = ret_json(feed_json(f)); }
    }
    if (!r) r = ret_own(NULL);
    UNLOCK(); cJSON_Delete(p);
    return r;
}
static int update_feed_locked(cJSON *p) {
    char b[64];
    Feed *f = my_feed(item_str(jany(p, "id", "feed_id", NULL), b));
    if (!f) return 0;
    cJSON *it;
    if ((it = jget(p, "pin"))) { f->pin = item_int(it, 0) != 0; f->pin_ms = now_ms(); }
    if ((it = jget(p, "is_mute"))) f->mute = item_int(it, 0) != 0;
    if ((it = jget(p, "is_archive"))) f->archive = item_int(it, 0) != 0;
    if ((it = jget(p, "is_mark"))) f->mark = item_int(it, 0) != 0;
    if ((it = jget(p, "folder_id"))) setstr(&f->folder, item_str(it, b));
    if ((it = jget(p, "mark_unread"))) { f->mark_unread = item_int(it, 0) != 0; ev_unread(f); }
    ev_update(f, 2, -1);
    return 1;
}
API int update_feed(const char *params) {
    cJSON *p = parse_params(params);
    LOCK(); int ok = p && update_feed_locked(p); UNLOCK();
    cJSON_Delete(p);
    return ok;
}
API int update_feed_batch(const char *params) {
    cJSON *p = parse_params(params), *e; int ok = cJSON_IsArray(p);
    LOCK();
    if (ok) cJSON_ArrayForEach(e, p) ok &= update_feed_locked(e);
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
static void feed_clear(Feed *f) { f->clear_pos = f->c->last_pos; f->deleted = 1; f->pin = 0; f->mark_unread = 0; }
API int delete_feed(const char *params) {
    cJSON *p = parse_params(params); Id ids[MAXIDS]; int ok = 0;
    int n = item_ids(jany(p, "feed_id_list", "feed_ids", "feed_id", NULL), ids, MAXIDS);
    int peer = (int)item_int(jget(p, "delete_peer"), 0);
    LOCK();
    for (int i = 0; i < n; i++) {
        Feed *f = my_feed(ids[i].s);
        if (!f) continue;
        feed_clear(f); ev_unread(f); ev_update(f, 3, -1);
        if (peer && f->c->type == 1) {
            User *o = pair_peer(f->c, g_me->id);
            Feed *pf = o ? feed_get(o, f->c) : NULL;
            if (pf) feed_clear(pf);
        }
        ok = 1;
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
/* marks the listed messages of f read by its owner; queues events */
static int read_msgs(Feed *f, Msg **ms, int n) {
    int changed = 0;
    for (int i = 0; i < n; i++) {
        Msg *m = ms[i];
        if (!m || !is_unread(f, m)) continue;
        ipush(&m->readers, f->u->id);
        changed++;
        Feed *sf = feed_get(user_by_id(m->sender), m->chat);
        if (sf && visible(sf, m)) ev_update(sf, 5, m->pos);
    }
    if (f->mark_unread) { f->mark_unread = 0; changed++; }
    if (changed) ev_unread(f);
    return changed;
}
static void read_all(Feed *f) {
    Msg **ms = calloc(f->c->msgs.n + 1, sizeof *ms);
    for (int i = 0; i < f->c->msgs.n; i++) ms[i] = f->c->msgs.v[i];
    read_msgs(f, ms, f->c->msgs.n);
    free(ms);
}
/* "3,7": indices; one number: a position */
API int read_feed_message(const char *feed_id, const char *pos) {
    int ok = 0;
    LOCK();
    Feed *f = my_feed(feed_id);
    if (f && pos && *pos) {
        Msg *ms[MAXIDS]; int n = 0;
        if (strchr(pos, ',')) {
            const char *p = pos;
            while (*p && n < MAXIDS) {
                char *e; long v = strtol(p, &e, 10);
                if (e == p) { p++; continue; }
                ms[n++] = feed_at(f, (int)v); p = e;
            }
        } else {
            int64_t v;
            if (parse_i64(pos, &v) && v >= 1 && v <= f->c->msgs.n) {
                Msg *m = f->c->msgs.v[v - 1];
                ms[n++] = visible(f, m) ? m : NULL;
            }
        }
        read_msgs(f, ms, n);
        ok = 1;
    }
    UNLOCK();
    return ok;
}
API void read_to_bottom(const char *feed_id) {
    LOCK();
    Feed *f = my_feed(feed_id);
    if (f) read_all(f);
    UNLOCK();
}
API int mark_feed_as_read(const char *params) {
    cJSON *p = parse_params(params); Id ids[MAXIDS]; int ok = 0;
    int n = item_ids(jany(p, "feed_id", "id", "feed_ids", "feed_id_list", "feedId", NULL), ids, MAXIDS);
    if (!p && params && *params) { snprintf(ids[0].s, 64, "%s", params); n = 1; }
    LOCK();
    for (int i = 0; i < n; i++) { Feed *f = my_feed(ids[i].s); if (f) { read_all(f); ok = 1; } }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int clear_total_unread_message(void) {
    LOCK();
    int ok = g_me != NULL;
    for (int i = 0; g_me && i < g_me->feeds.n; i++) read_all(g_me->feeds.v[i]);
    UNLOCK();
    return ok;
}
/* sum of the unread counts of the feeds that are neither muted nor deleted */
API int total_unread_messages_count(void) {
    int n = 0;
    LOCK();
    for (int i = 0; g_me && i < g_me->feeds.n; i++) {
        Feed *f = g_me->feeds.v[i];
        if (!f->deleted && !f->mute) n += feed_unread(f);
    }
    UNLOCK();
    return n;
}

/* ------------------------------------------------------------------ API: messages */

API int get_feed_message_count(const char *feed_id) {
    LOCK(); Feed *f = my_feed(feed_id); int n = f ? feed_count(f) : 0; UNLOCK();
    return n;
}
API const char *get_feed_message(const char *feed_id, int index) {
    LOCK();
    Feed *f = my_feed(feed_id); Msg *m = f ? feed_at(f, index) : NULL;
    const char *r = m ? ret_json(msg_json(f, m, 1)) : ret_own(NULL);
    UNLOCK();
    return r;
}
API int get_message_index(const char *feed_id, int position) {
    LOCK();
    Feed *f = my_feed(feed_id); int r = -1;
    if (f && position >= 1 && position <= f->c->msgs.n) r = feed_index_of(f, f->c->msgs.v[position - 1]);
    UNLOCK();
    return r;
}
API int get_message_index_by_id(const char *feed_id, const char *message_id) {
    LOCK();
    Feed *f = my_feed(feed_id); Msg *m = f ? msg_in_chat(f->c, message_id) : NULL;
    int r = m ? feed_index_of(f, m) : -1;
    UNLOCK();
    return r;
}
API int get_at_me_message_index(const char *feed_id) {
    LOCK();
    Feed *f = my_feed(feed_id); int r = -1;
    for (int i = 0; f && i < f->c->msgs.n && r < 0; i++) {
        Msg *m = f->c->msgs.v[i];
        if (is_unread(f, m) && mentions(m, f->u->id)) r = feed_index_of(f, m);
    }
    UNLOCK();
    return r;
}
API int send_text_message(const char *params) {
    cJSON *p = parse_params(params); char b[64], eb[64]; int ok = 0;
    LOCK();
    Feed *f = g_me && p ? send_feed(p) : NULL;
    if (f) {
        const char *text = jstr(p, "text", b), *edit = jstr(p, "edit_msg_id", eb);
        Msg *e = edit_target(f->c, p, 0);
        if (e) {
            cJSON_ReplaceItemInObject(e->content, "text", cJSON_CreateString(text));
            cJSON_ReplaceItemInObject(e->content, "at_user_ids", at_ids(p));
            msg_edited(e);
            ok = 1;
        } else if (!*edit || !strcmp(edit, "0")) {
            cJSON *ct = cJSON_CreateObject();
            cJSON_AddStringToObject(ct, "text", text);
            cJSON_AddItemToObject(ct, "at_user_ids", at_ids(p));
            cJSON_AddStringToObject(ct, "preview_text", "");
            Msg *m = msg_new(f->c, g_me, 0, 0, ct);
            m->reply_id = reply_of(f->c, p);
            deliver(m);
            ok = 1;
        }
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int send_custom_message(const char *params) {
    cJSON *p = parse_params(params); char b[64]; int ok = 0;
    LOCK();
    Feed *f = g_me && p ? send_feed(p) : NULL;
    if (f) {
        const char *content = jstr(p, "content", b);
        Msg *e = edit_target(f->c, p, 13);
        if (e) {
            cJSON_ReplaceItemInObject(e->content, "content", cJSON_CreateString(content));
            msg_edited(e);
        } else {
            /* edit_msg_id that is not the caller's own custom message: a reply to it */
            cJSON *ct = cJSON_CreateObject();
            cJSON_AddStringToObject(ct, "content", content);
            Msg *m = msg_new(f->c, g_me, 13, 0, ct);
            m->reply_id = reply_of(f->c, p);
            if (!m->reply_id) {
                Msg *t = msg_in_chat(f->c, jstr(p, "edit_msg_id", b));
                if (t && !t->deleted) m->reply_id = t->id;
            }
            deliver(m);
        }
        ok = 1;
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
/* common end of the resource sends: upload, deliver; returns 1 when stored */
static int send_resource(Msg *m) {
    msg_upload(m);
    deliver(m);
    return m->status == 0;
}
API int send_image(const char *params) {
    cJSON *p = parse_params(params); int ok = 0;
    LOCK();
    Feed *f = g_me && p ? send_feed(p) : NULL;
    const char *paths[3]; int n = item_paths(jget(p, "file_path"), paths, 3);
    if (f && n) {
        cJSON *ct = cJSON_CreateObject();
        Msg *m = msg_new(f->c, g_me, 1, 0, ct);
        const char *suf[3] = {"", "_1", "_2"};
        for (int k = 0; k < n; k++) msg_set_file(m, k, paths[k], suf[k]);
        m->src = xstrdup(paths[0]);
        char *url = key_url(m->keys[0]);
        cJSON_AddStringToObject(ct, "object_url", url); free(url);
        cJSON_AddNumberToObject(ct, "width", (double)item_int(jget(p, "width"), 0));
        cJSON_AddNumberToObject(ct, "height", (double)item_int(jget(p, "height"), 0));
        ok = send_resource(m);
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int send_audio(const char *params) {
    cJSON *p = parse_params(params); char b[64]; int ok = 0;
    LOCK();
    Feed *f = g_me && p ? send_feed(p) : NULL;
    const char *path = jstr(p, "file_path", b);
    if (f && *path) {
        cJSON *ct = cJSON_CreateObject();
        Msg *m = msg_new(f->c, g_me, 3, 0, ct);
        msg_set_file(m, 0, path, "");
        m->src = xstrdup(path);
        char *url = key_url(m->keys[0]);
        cJSON_AddStringToObject(ct, "object_url", url); free(url);
        cJSON_AddNumberToObject(ct, "duration_second", (double)item_int(jget(p, "duration_second"), 0));
        ok = send_resource(m);
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int send_file(const char *params) {
    cJSON *p = parse_params(params); char b[64], path[1024]; int ok = 0;
    LOCK();
    Feed *f = g_me && p ? send_feed(p) : NULL;
    snprintf(path, sizeof path, "%s", jstr(p, "file_path", b));
    if (f && *path) {
        cJSON *ct = cJSON_CreateObject();
        Msg *m = msg_new(f->c, g_me, 5, 0, ct);
        msg_set_file(m, 0, path, "");
        m->src = xstrdup(path);
        char *url = key_url(m->keys[0]);
        cJSON_AddStringToObject(ct, "object_url", url); free(url);
        cJSON_AddStringToObject(ct, "file_name", basename_of(path));
        int64_t size = item_int(jget(p, "file_size"), 0);
        cJSON_AddNumberToObject(ct, "file_size", (double)(size > 0 ? size : fsize(path)));
        const char *type = jstr(p, "file_type", b);
        cJSON_AddStringToObject(ct, "file_type", *type ? type : "application/octet-stream");
        ok = send_resource(m);
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
/* send_video hands out the client id that send_video_file then sends under (type 4) */
API const char *send_video(const char *params) {
    cJSON *p = parse_params(params);
    LOCK();
    const char *r = g_me && p && send_feed(p) ? ret_own(xprintf("%lld", (long long)new_id())) : ret_own(NULL);
    UNLOCK(); cJSON_Delete(p);
    return r;
}
API int send_video_file(const char *params) {
    cJSON *p = parse_params(params); char b[64], path[1024]; int ok = 0;
    LOCK();
    Feed *f = g_me && p ? send_feed(p) : NULL;
    const char *covers[1]; int nc = item_paths(jget(p, "image_path"), covers, 1);
    snprintf(path, sizeof path, "%s", jstr(p, "video_path", b));
    if (f && *path) {
        cJSON *ct = cJSON_CreateObject();
        Msg *m = msg_new(f->c, g_me, 4, 0, ct);
        msg_set_file(m, 0, path, "");
        if (nc) msg_set_file(m, 1, covers[0], "_cover");
        m->src = xstrdup(path);
        char *url = key_url(m->keys[0]);
        cJSON_AddStringToObject(ct, "object_url", url); free(url);
        if (nc) { url = key_url(m->keys[1]); cJSON_AddStringToObject(ct, "cover_url", url); free(url); }
        cJSON_AddNumberToObject(ct, "width", (double)item_int(jget(p, "width"), 0));
        cJSON_AddNumberToObject(ct, "height", (double)item_int(jget(p, "height"), 0));
        cJSON_AddNumberToObject(ct, "duration_second", (double)item_int(jget(p, "duration_second"), 0));
        ok = send_resource(m);
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int send_photo_collage_msg(const char *params) { (void)params; return 0; }
static Msg *my_msg(Feed *f, const char *msg_id) {
    Msg *m = f ? msg_in_chat(f->c, msg_id) : NULL;
    return m && visible(f, m) ? m : NULL;
}
API int check_resend_message(const char *feed_id, const char *message_id) {
    LOCK();
    Feed *f = my_feed(feed_id); Msg *m = my_msg(f, message_id);
    int ok = m && m->sender == g_me->id && m->status == 2 && member_of(f->c, g_me->id);
    UNLOCK();
    return ok;
}
API int resend_message(const char *feed_id, const char *message_id) {
    int ok = 0;
    LOCK();
    Feed *f = my_feed(feed_id); Msg *m = my_msg(f, message_id);
    if (m && m->sender == g_me->id && m->status == 2) {
        msg_upload(m);
        if (m->status == 0) {
            m->send_ms = now_ms();
            ev_update(f, 2, m->pos);
            Chat *c = m->chat;
            for (int i = 0; i < c->mem.n; i++) {       /* now it reaches the others */
                User *u = user_by_id(((Member *)c->mem.v[i])->uid);
                if (!u || u->id == m->sender) continue;
                int created; Feed *of = feed_ensure(u, c, &created);
                of->active_ms = m->send_ms;
                if (m->type == 1) for (int k = 0; k < m->nkeys; k++) free(cache_get(u->id, m->keys[k], NULL));
                if (created) ev_type(u, 1, of);
                ev_message(of, m); ev_update(of, 1, m->pos); ev_unread(of);
            }
            ev_progress(f, m, 100.0, 1);
            ok = 1;
        }
    }
    UNLOCK();
    return ok;
}
API int remove_message(const char *params) {
    cJSON *p = parse_params(params); char b[64]; Id ids[MAXIDS]; int ok = 0;
    int n = item_ids(jany(p, "message_ids", "msg_ids", "message_id", NULL), ids, MAXIDS);
    int two_way = (int)item_int(jget(p, "two_way"), 0);
    LOCK();
    Chat *c = g_me ? chat_from_ref(item_str(jany(p, "chat_id", "feed_id", NULL), b)) : NULL;
    Feed *mine = c ? feed_get(g_me, c) : NULL;
    for (int i = 0; mine && i < n; i++) {
        Msg *m = my_msg(mine, ids[i].s);
        if (!m) continue;
        if (two_way && (m->sender == g_me->id || (c->type == 2 && is_admin(c, g_me->id)))) {
            ev_update_all(m, 2);          /* sent while still visible */
            m->deleted = 1;
            if (idel(&c->pins, m->id)) ev_chat(c, 18, 0);
            for (int k = 0; k < c->mem.n; k++) {
                Feed *f = feed_get(user_by_id(((Member *)c->mem.v[k])->uid), c);
                if (f && f->u->id != m->sender) ev_unread(f);
            }
        } else {
            ev_update(mine, 2, m->pos);
            iadd(&m->hidden, g_me->id);
            ev_unread(mine);
        }
        ok = 1;
    }
    if (mine && item_int(jget(p, "delete_feed"), 0)) feed_clear(mine);
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int forward(const char *params) {
    cJSON *p = parse_params(params); char b[64]; Id ids[MAXIDS], to[MAXIDS]; int ok = 0;
    int n = item_ids(jany(p, "message_ids", "msg_ids", "message_id_list", "message_id", NULL), ids, MAXIDS);
    int nt = item_ids(jany(p, "receiver_id_list", "receiver_ids", NULL), to, MAXIDS);
    LOCK();
    Feed *src = g_me ? my_feed(jstr(p, "old_feed_id", b)) : NULL;
    for (int t = 0; src && t < nt; t++) {
        User *u = user_by_ref(to[t].s); Feed *dst = NULL;
        if (u && u != g_me) {
            Chat *c = pair_chat(g_me->id, u->id);
            if (!c) { c = chat_new(1, g_me); add_member(c, g_me->id); add_member(c, u->id); }
            dst = feed_ensure(g_me, c, NULL);
        } else if (!u) dst = my_feed(to[t].s);
        if (!dst || !member_of(dst->c, g_me->id)) continue;
        for (int i = 0; i < n; i++) {
            Msg *m = my_msg(src, ids[i].s);
            if (!m || m->kind != 0) continue;
            cJSON *ct = cJSON_Duplicate(m->content, 1);
            cJSON_DeleteItemFromObject(ct, "client_msg_id");
            cJSON_DeleteItemFromObject(ct, "local_send_at");
            cJSON_DeleteItemFromObject(ct, "network_at");
            cJSON_DeleteItemFromObject(ct, "at_user_ids");
            Msg *nm = msg_new(dst->c, g_me, m->type, 0, ct);
            for (int k = 0; k < m->nkeys; k++) { nm->keys[k] = xstrdup(m->keys[k]); nm->srcs[k] = xstrdup(m->srcs[k]); }
            nm->nkeys = m->nkeys;
            nm->status = m->status;
            if (nm->nkeys) msg_upload(nm);
            deliver(nm);
            ok = 1;
        }
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}

/* ------------------------------------------------------------------ API: reactions and pins */

static int reaction(const char *params, int add) {
    cJSON *p = parse_params(params); char b[64], e[64]; int ok = 0;
    LOCK();
    Feed *f = g_me ? my_feed(jstr(p, "feed_id", b)) : NULL;
    if (!f && g_me) f = my_feed(jstr(p, "chat_id", b));
    Msg *m = f ? my_msg(f, jstr(p, "message_id", b)) : NULL;
    const char *emoji = item_str(jany(p, "reaction", "emoji", NULL), e);
    if (m && emoji && *emoji && member_of(f->c, g_me->id)) {
        React *r = NULL; int ri = -1;
        for (int i = 0; i < m->reacts.n && !r; i++) if (!strcmp(((React *)m->reacts.v[i])->emoji, emoji)) { r = m->reacts.v[i]; ri = i; }
        if (add) {
            if (!r) { r = calloc(1, sizeof *r); r->emoji = xstrdup(emoji); vpush(&m->reacts, r); }
            iadd(&r->users, g_me->id);
            ok = 1;
        } else if (r && idel(&r->users, g_me->id)) {
            if (!r->users.n) { free(r->emoji); free(r->users.v); free(r); vdel(&m->reacts, ri); }
            ok = 1;
        }
        if (ok) ev_update_all(m, 6);
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int add_message_reaction(const char *params) { return reaction(params, 1); }
API int del_message_reaction(const char *params) { return reaction(params, 0); }

static int pin(const char *params, int add) {
    cJSON *p = parse_params(params); char b[64]; Id ids[MAXIDS]; int ok = 0;
    int n = item_ids(jany(p, "msg_ids", "message_ids", "msg_id", NULL), ids, MAXIDS);
    LOCK();
    Chat *c = g_me ? chat_from_ref(item_str(jany(p, "chat_id", "feed_id", NULL), b)) : NULL;
    Feed *mine = c && member_of(c, g_me->id) ? feed_get(g_me, c) : NULL;
    for (int i = 0; mine && i < n; i++) {
        Msg *m = my_msg(mine, ids[i].s);
        if (!m) continue;
        if (add) { idel(&c->pins, m->id); ipush(&c->pins, m->id); ok = 1; }
        else ok |= idel(&c->pins, m->id);
        ev_update_all(m, 2);
    }
    if (ok) {
        if (add && item_int(jget(p, "is_notify"), 0)) {
            char *t = xprintf("%s pinned a message", g_me->name); tip(c, g_me, t); free(t);
        }
        ev_chat(c, 18, 0);
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int add_group_pin(const char *params) { return pin(params, 1); }
API int del_group_pin(const char *params) { return pin(params, 0); }
/* latest pinned first */
API const char *get_pin_messages(const char *feed_id) {
    LOCK();
    Feed *f = my_feed(feed_id); cJSON *a = cJSON_CreateArray();
    for (int i = f ? f->c->pins.n - 1 : -1; i >= 0; i--) {
        char b[24]; i64s(f->c->pins.v[i], b);
        Msg *m = my_msg(f, b);
        if (m) cJSON_AddItemToArray(a, msg_json(f, m, 1));
    }
    const char *r = ret_json(a);
    UNLOCK();
    return r;
}

/* ------------------------------------------------------------------ API: groups */

static int user_list(cJSON *p, User **out) {
    Id ids[MAXIDS]; int k = 0;
    int n = item_ids(jany(p, "chatter_id_list", "user_ids", "user_id_list", "member_ids", "chatter_ids",
                          "members", "member_list", "user_id", NULL), ids, MAXIDS);
    for (int i = 0; i < n; i++) {
        User *u = user_by_ref(ids[i].s);
        int dup = 0;
        for (int j = 0; j < k; j++) dup |= out[j] == u;
        if (u && !dup) out[k++] = u;
    }
    return k;
}
static char *names_of(User **us, int n) {
    char *s = xstrdup("");
    for (int i = 0; i < n; i++) { char *t = xprintf("%s%s%s", s, i ? ", " : "", us[i]->name); free(s); s = t; }
    return s;
}
/* adds users to a group: feeds start after the current last position */
static int group_join(Chat *c, User **us, int n) {
    int added = 0;
    for (int i = 0; i < n; i++) {
        if (member_of(c, us[i]->id)) continue;
        add_member(c, us[i]->id);
        int created; Feed *f = feed_ensure(us[i], c, &created);
        f->join_pos = c->last_pos; f->leave_pos = 0; f->active_ms = now_ms();
        if (created) ev_type(us[i], 1, f);
        added++;
    }
    return added;
}
static Chat *group_ref(cJSON *p) {
    char b[64];
    Chat *c = g_me ? chat_from_ref(item_str(jany(p, "chat_id", "feed_id", "group_id", "id", NULL), b)) : NULL;
    return c && c->type == 2 && member_of(c, g_me->id) ? c : NULL;
}
API const char *create_group_chat(const char *params) {
    cJSON *p = parse_params(params); char b[64]; User *us[MAXIDS];
    LOCK();
    const char *r;
    if (!g_me || !p) r = ret_own(NULL);
    else {
        int n = user_list(p, us);
        Chat *c = chat_new(2, g_me);
        const char *name = item_str(jany(p, "group_name", "name", NULL), b);
        if (name && *name) setstr(&c->name, name);
        else {
            User *all[MAXIDS + 1]; int k = 0; all[k++] = g_me;
            for (int i = 0; i < n; i++) if (us[i] != g_me) all[k++] = us[i];
            char *nm = names_of(all, k < 4 ? k : 4); setstr(&c->name, nm); free(nm);
        }
        const char *av = jstr(p, "avatar", b);
        if (*av) setstr(&c->avatar, av);
        User *self = g_me;
        group_join(c, &self, 1);
        group_join(c, us, n);
        char *t = xprintf("%s created the group \"%s\"", g_me->name, c->name);
        tip(c, g_me, t); free(t);
        r = ret_json(feed_json(feed_get(g_me, c)));
    }
    UNLOCK(); cJSON_Delete(p);
    return r;
}
API int group_add_member(const char *info) {
    cJSON *p = parse_params(info); User *us[MAXIDS]; int ok = 0;
    LOCK();
    Chat *c = group_ref(p);
    if (c) {
        int n = user_list(p, us), k = 0;
        User *added[MAXIDS];
        for (int i = 0; i < n; i++) if (!member_of(c, us[i]->id)) added[k++] = us[i];
        if (group_join(c, added, k)) {
            char *nm = names_of(added, k), *t = xprintf("%s added %s", g_me->name, nm);
            tip(c, g_me, t); free(t); free(nm);
            ev_chat(c, 13, 2);
            ok = 1;
        }
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int group_remove_member(const char *info) {
    cJSON *p = parse_params(info); User *us[MAXIDS], *gone[MAXIDS]; int ok = 0, k = 0;
    LOCK();
    Chat *c = group_ref(p);
    int n = c ? user_list(p, us) : 0;
    for (int i = 0; i < n; i++) {
        User *u = us[i];
        if (!member_of(c, u->id) || u->id == c->owner) continue;
        int self = u == g_me;
        if (!self && !(c->owner == g_me->id || (is_admin(c, g_me->id) && !is_admin(c, u->id)))) continue;
        gone[k++] = u;
    }
    if (k) {
        char *nm = names_of(gone, k);
        char *t = (k == 1 && gone[0] == g_me) ? xprintf("%s left the group", g_me->name) : xprintf("%s removed %s", g_me->name, nm);
        tip(c, g_me, t); free(t); free(nm);
        for (int i = 0; i < k; i++) {
            Feed *f = feed_get(gone[i], c);
            remove_member(c, gone[i]->id);
            if (f) { f->leave_pos = c->last_pos; ev_type(gone[i], 24, f); }
        }
        ev_chat(c, 13, 2);
        ok = 1;
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
/* admin flag: is_admin / admin / role / set / type / action (1, true, "add" set; 0 clears) */
API int group_admin(const char *params) {
    cJSON *p = parse_params(params); User *us[MAXIDS]; int ok = 0;
    LOCK();
    Chat *c = group_ref(p);
    if (c && c->owner == g_me->id) {
        int set = (int)item_int(jany(p, "is_admin", "admin", "role", "set", "type", "action", NULL), 1) != 0;
        int n = user_list(p, us);
        for (int i = 0; i < n; i++) {
            if (!member_of(c, us[i]->id) || us[i]->id == c->owner) continue;
            ok |= set ? iadd(&c->admins, us[i]->id) : idel(&c->admins, us[i]->id);
        }
        if (ok) ev_chat(c, 13, 2);
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int update_group(const char *params) {
    cJSON *p = parse_params(params); char b[64]; int ok = 0;
    LOCK();
    Chat *c = group_ref(p);
    if (c && is_admin(c, g_me->id)) {
        cJSON *it;
        if ((it = jany(p, "group_name", "name", NULL))) {
            setstr(&c->name, item_str(it, b));
            char *t = xprintf("%s renamed the group to \"%s\"", g_me->name, c->name); tip(c, g_me, t); free(t);
        }
        if ((it = jany(p, "avatar", "group_avatar", NULL))) setstr(&c->avatar, item_str(it, b));
        if ((it = jany(p, "notice", "description", "announcement", NULL))) setstr(&c->notice, item_str(it, b));
        if ((it = jget(p, "send_message_permission"))) c->send_perm = (int)item_int(it, 0);
        if ((it = jget(p, "group_type"))) c->group_type = (int)item_int(it, 0);
        c->updated_ms = now_ms();
        ev_chat(c, 13, 2);
        ok = 1;
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int update_me_in_group(const char *params) {
    cJSON *p = parse_params(params); char b[64]; int ok = 0;
    LOCK();
    Chat *c = group_ref(p);
    cJSON *it = jany(p, "group_alias_name", "alias_name", "alias", "nickname", "name", NULL);
    if (c && it) { setstr(&member_of(c, g_me->id)->alias, item_str(it, b)); ev_chat(c, 13, 2); ok = 1; }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
API int transfer_ownership(const char *chat_id, const char *user_id) {
    int ok = 0;
    LOCK();
    Chat *c = g_me ? chat_from_ref(chat_id) : NULL;
    User *u = user_by_ref(user_id);
    if (c && c->type == 2 && u && c->owner == g_me->id && u != g_me && member_of(c, u->id)) {
        c->owner = u->id;
        idel(&c->admins, u->id);
        char *t = xprintf("%s made %s the group owner", g_me->name, u->name); tip(c, g_me, t); free(t);
        ev_chat(c, 13, 2);
        ok = 1;
    }
    UNLOCK();
    return ok;
}
API const char *get_group_list(void) {
    cJSON *a = cJSON_CreateArray();
    LOCK();
    for (int i = 0; g_me && i < g_me->feeds.n; i++) {
        Feed *f = g_me->feeds.v[i];
        if (f->c->type == 2 && member_of(f->c, g_me->id)) cJSON_AddItemToArray(a, feed_json(f));
    }
    const char *r = ret_json(a);
    UNLOCK();
    return r;
}
API const char *join_group_by_inivte_code(const char *params) {
    cJSON *p = parse_params(params); char b[64]; const char *r = NULL;
    LOCK();
    const char *code = p ? item_str(jany(p, "code", "invite_code", "group_code", NULL), b) : params;
    for (int i = 0; g_me && code && *code && i < g_chats.n && !r; i++) {
        Chat *c = g_chats.v[i];
        if (c->type != 2 || strcasecmp(c->code, code)) continue;
        User *self = g_me;
        if (group_join(c, &self, 1)) {
            char *t = xprintf("%s joined the group", g_me->name); tip(c, g_me, t); free(t);
            ev_chat(c, 13, 2);
        }
        r = ret_json(feed_json(feed_get(g_me, c)));
    }
    if (!r) r = ret_own(NULL);
    UNLOCK(); cJSON_Delete(p);
    return r;
}
API int reset_group_code(const char *params) {
    cJSON *p = parse_params(params); int ok = 0;
    LOCK();
    Chat *c = group_ref(p);
    if (c && is_admin(c, g_me->id)) {
        free(c->code);
        c->code = xprintf("%08llX", (unsigned long long)((new_id() * 2654435761ULL) & 0xffffffffULL));
        ev_chat(c, 13, 2);
        ok = 1;
    }
    UNLOCK(); cJSON_Delete(p);
    return ok;
}
/* params {"feed_id","chatter_ids":[...]}; no ids: every member */
API const char *get_local_chatters(const char *params) {
    cJSON *p = parse_params(params), *a = cJSON_CreateArray(); char b[64]; Id ids[MAXIDS];
    int n = item_ids(jany(p, "chatter_ids", "user_ids", NULL), ids, MAXIDS);
    LOCK();
    Chat *c = g_me ? chat_from_ref(item_str(jany(p, "feed_id", "chat_id", NULL), b)) : NULL;
    if (c && !n)
        for (int i = 0; i < c->mem.n; i++) { User *u = user_by_id(((Member *)c->mem.v[i])->uid); if (u) cJSON_AddItemToArray(a, chatter_json(c, u)); }
    for (int i = 0; c && i < n; i++) {
        User *u = user_by_ref(ids[i].s);
        if (u && member_of(c, u->id)) cJSON_AddItemToArray(a, chatter_json(c, u));
    }
    const char *r = ret_json(a);
    UNLOCK(); cJSON_Delete(p);
    return r;
}
API const char *get_chatter_by_userid(const char *feed_id, const char *user_id) {
    LOCK();
    Chat *c = g_me ? chat_from_ref(feed_id) : NULL;
    User *u = user_by_ref(user_id);
    const char *r = c && u && member_of(c, u->id) ? ret_json(chatter_json(c, u)) : ret_own(NULL);
    UNLOCK();
    return r;
}

/* ------------------------------------------------------------------ API: search */

enum { S_TEXT, S_MEDIA, S_FILE, S_LINK, S_VOICE };
static int search_hit(Msg *m, int kind, const char *kw) {
    cJSON *t;
    switch (kind) {
    case S_TEXT:
        if (m->type == 13) return kw && *kw && (t = jget(m->content, "content")) && cJSON_IsString(t) && ci_contains(t->valuestring, kw);
        return m->type == 0 && m->kind == 0 && kw && *kw && (t = jget(m->content, "text")) && cJSON_IsString(t) && ci_contains(t->valuestring, kw);
    case S_MEDIA: return m->type == 1 || m->type == 4;
    case S_FILE: return m->type == 5 && (t = jget(m->content, "file_name")) && cJSON_IsString(t) && ci_contains(t->valuestring, kw);
    case S_LINK:
        return m->type == 0 && (t = jget(m->content, "text")) && cJSON_IsString(t) &&
               (strstr(t->valuestring, "http://") || strstr(t->valuestring, "https://") || strstr(t->valuestring, "www.")) &&
               ci_contains(t->valuestring, kw);
    default: return m->type == 3;
    }
}
/* params: feed_id (optional: every feed), keyword (key/text/search/query), page (1-based), size.
 * Answer: JSON array of FeedMessage objects (each with feed_id), newest first. */
static const char *search(const char *params, int kind) {
    cJSON *p = parse_params(params), *a = cJSON_CreateArray(); char b[64], kb[64];
    const char *kw = item_str(jany(p, "keyword", "key", "keywords", "text", "search", "query", "content", NULL), kb);
    int size = (int)item_int(jany(p, "size", "page_size", "limit", "count", NULL), 50);
    int page = (int)item_int(jget(p, "page"), 1);
    int skip = (int)item_int(jget(p, "offset"), (page > 1 ? page - 1 : 0) * (size > 0 ? size : 50));
    if (size <= 0) size = 50;
    LOCK();
    const char *fid = item_str(jany(p, "feed_id", "chat_id", NULL), b);
    Feed *only = fid && *fid ? my_feed(fid) : NULL;
    if (g_me && (only || !fid || !*fid)) {
        int nf = only ? 1 : g_me->feeds.n, total = 0;
        Msg **hits = NULL; Feed **hf = NULL;
        for (int i = 0; i < nf; i++) {
            Feed *f = only ? only : g_me->feeds.v[i];
            if (f->deleted && !only) continue;
            for (int k = 0; k < f->c->msgs.n; k++) {
                Msg *m = f->c->msgs.v[k];
                if (!visible(f, m) || !search_hit(m, kind, kw)) continue;
                hits = realloc(hits, (total + 1) * sizeof *hits); hf = realloc(hf, (total + 1) * sizeof *hf);
                hits[total] = m; hf[total] = f; total++;
            }
        }
        for (int i = 0; i < total; i++)            /* newest first */
            for (int j = i + 1; j < total; j++)
                if (hits[j]->send_ms > hits[i]->send_ms || (hits[j]->send_ms == hits[i]->send_ms && hits[j]->id > hits[i]->id)) {
                    Msg *t = hits[i]; hits[i] = hits[j]; hits[j] = t;
                    Feed *g = hf[i]; hf[i] = hf[j]; hf[j] = g;
                }
        for (int i = skip; i < total && i < skip + size; i++) cJSON_AddItemToArray(a, msg_json(hf[i], hits[i], 1));
        free(hits); free(hf);
    }
    const char *r = ret_json(a);
    UNLOCK(); cJSON_Delete(p);
    return r;
}
API const char *search_inner_message(const char *params) { return search(params, S_TEXT); }
API const char *search_inner_media(const char *params) { return search(params, S_MEDIA); }
API const char *search_inner_file(const char *params) { return search(params, S_FILE); }
API const char *search_inner_link(const char *params) { return search(params, S_LINK); }
API const char *search_inner_voice(const char *params) { return search(params, S_VOICE); }

/* ------------------------------------------------------------------ API: files */

/* key of the stored variant that url asks for (size=N picks variant N of a message's files) */
static const char *variant_key(const char *key, int size) {
    if (size <= 0) return key;
    for (int i = 0; i < g_chats.n; i++) {
        Chat *c = g_chats.v[i];
        for (int k = 0; k < c->msgs.n; k++) {
            Msg *m = c->msgs.v[k];
            if (m->nkeys && !strcmp(m->keys[0], key)) return size < m->nkeys ? m->keys[size] : key;
        }
    }
    return key;
}
API const char *get_cache_file(const char *url) {
    char key[128]; int size; const char *r = NULL;
    LOCK();
    if (g_me && g_root && url_key(url, key, &size)) {
        char *c = cache_path(g_me->id, variant_key(key, size));
        if (exists(c)) r = ret_own(c); else free(c);
    }
    if (!r) r = ret_own(NULL);
    UNLOCK();
    return r;
}
/* "downloads" a stored object into the user's cache; op 7 for the message on first download */
static char *fetch(const char *key, Msg *m) {
    int fresh;
    char *path = cache_get(g_me->id, key, &fresh);
    if (path && fresh && m) {
        Feed *f = feed_get(g_me, m->chat);
        if (f && visible(f, m)) ev_update(f, 7, m->pos);
    }
    return path;
}
API const char *get_file(const char *url, int64_t chat_id, const char *msg_id) {
    char key[128]; int size; const char *r = NULL;
    LOCK();
    if (g_me && g_root && url_key(url, key, &size)) {
        Chat *c = chat_by_id(chat_id);
        Msg *m = c && member_of(c, g_me->id) ? msg_in_chat(c, msg_id) : NULL;
        char *path = fetch(variant_key(key, size), m);
        if (path) r = ret_own(path);
    }
    if (!r) r = ret_own(NULL);
    UNLOCK();
    return r;
}
API const char *download_chat_file(const char *msg_id) {
    const char *r = NULL;
    LOCK();
    for (int i = 0; g_me && i < g_me->feeds.n && !r; i++) {
        Feed *f = g_me->feeds.v[i];
        Msg *m = my_msg(f, msg_id);
        if (!m || !m->nkeys || m->status != 0) continue;
        char *path = fetch(m->keys[0], m);
        for (int k = 1; k < m->nkeys; k++) free(fetch(m->keys[k], NULL));
        if (path) r = ret_own(path);
        break;
    }
    if (!r) r = ret_own(NULL);
    UNLOCK();
    return r;
}
/* stores a local file; answers its url, "" when unreadable */
API const char *upload_avatar(const char *file_path) {
    const char *r = NULL;
    LOCK();
    if (g_me && g_root && exists(file_path)) {
        char ext[12]; path_ext(file_path, ext);
        char *key = xprintf("avatar_%lld.%s", (long long)new_id(), ext), *s = server_path(key);
        if (copy_file(file_path, s) == 0) { free(cache_get(g_me->id, key, NULL)); r = ret_own(key_url(key)); }
        free(s); free(key);
    }
    if (!r) r = ret_own(NULL);
    UNLOCK();
    return r;
}

/* ------------------------------------------------------------------ not called by anything */

API int upload_sticker(const char *file_path) { (void)file_path; return 0; }
API int save_sticker_to_favorite(const char *ids) { (void)ids; return 0; }
API int remove_sticker_from_favorite(const char *ids) { (void)ids; return 0; }
API int top_favorite_stickers(const char *ids) { (void)ids; return 0; }
API int add_sticker(const char *id) { (void)id; return 0; }
API int delete_sticker_package(const char *id) { (void)id; return 0; }
API int reupload_sticker(const char *id) { (void)id; return 0; }
API const char *fetch_sticker_list(int page, int size) { (void)page; (void)size; return "[]"; }
API const char *sticker_list(int page, int size) { (void)page; (void)size; return "[]"; }
API const char *device_logs(int page, int size) { (void)page; (void)size; return "[]"; }
API const char *get_multi_upload_progress(const char *upload_type) { (void)upload_type; return "[]"; }
