#!/usr/bin/env python3
"""The Android steps of the Maven build, which Maven has no plugin for.

  android.py aars TARGET       unpack the AARs that copy-dependencies put in TARGET/aars (TARGET/test-aars):
                               their res and manifests under TARGET/aar, their classes (classes.jar, libs/*.jar;
                               of META-INF only the Kotlin module files) into TARGET/classes (TARGET/test-classes)
  android.py resources TARGET  link src/main/res with the AARs' res by Debian's aapt: the given R.java ids are
                               pinned by a generated public.xml; R classes of the AAR packages go to
                               TARGET/generated-sources/r; the apk and the merged manifest are what Robolectric reads
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = 0x01010647  # android:lStar (API 31), which the API 29 framework that aapt reads lacks


def aars(target):
    for folder, classes in (('aars', 'classes'), ('test-aars', 'test-classes')):
        for aar in sorted(glob.glob(os.path.join(target, folder, '*.aar'))):
            name = os.path.basename(aar)[:-4]
            out = os.path.join(target, 'aar', name)
            stamp = os.path.join(out, '.unpacked')
            if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
                continue
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(os.path.join(target, classes),
                                     [m for m in z.namelist() if not m.startswith('META-INF') or m.endswith('.kotlin_module')])
            open(stamp, 'w').close()


# --- what aapt 10 can't read in the AARs' res, mended in a copy ---

def too_new(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m is not None and int(m.group(1)) > 29


def fix_values(text, macros):
    text = re.sub(r'<macro name="[^"]*">.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]*)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]*")', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'<dimen name="([^"]*)">(\d+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def dedupe(m):  # the same attr twice in one declare-styleable
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]*)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)


def fix_xml(text, macros):
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    text = text.replace('"@id/', '"@+id/')
    return re.sub(r'\s+android:lStar="[^"]*"', '', text)


def copy_res(res, out, macros):
    for folder in sorted(os.listdir(res)):
        if too_new(folder):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, f)
            dst = os.path.join(out, folder, f)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copyfile(src, dst)
                continue
            text = open(src, encoding='utf-8').read()
            text = fix_values(text, macros) if folder.startswith('values') else fix_xml(text, macros)
            open(dst, 'w', encoding='utf-8').write(text)


def lib_res(target):
    """[(package, mended res folder)] of every AAR with resources, in a stable order."""
    libs = []
    macros = {}
    for manifest in sorted(glob.glob(os.path.join(target, 'aar', '*', 'AndroidManifest.xml'))):
        d = os.path.dirname(manifest)
        for vf in glob.glob(os.path.join(d, 'res', 'values*', '*.xml')):
            for m in re.finditer(r'<macro name="([^"]*)">(.*?)</macro>', open(vf, encoding='utf-8').read(), re.S):
                macros[m.group(1)] = m.group(2).strip()
    while any(v.startswith('@macro/') for v in macros.values()):
        macros = {k: macros[v[7:]] if v.startswith('@macro/') else v for k, v in macros.items()}
    for manifest in sorted(glob.glob(os.path.join(target, 'aar', '*', 'AndroidManifest.xml'))):
        d = os.path.dirname(manifest)
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        libs.append((package, None))
        if not os.path.isdir(os.path.join(d, 'res')) or not os.listdir(os.path.join(d, 'res')):
            continue
        out = os.path.join(target, 'aar-res', os.path.basename(d))
        if not os.path.exists(os.path.join(out, '.mended')):
            shutil.rmtree(out, ignore_errors=True)
            copy_res(os.path.join(d, 'res'), out, macros)
            open(os.path.join(out, '.mended'), 'w').close()
        libs[-1] = (package, out)
    return libs


# --- the given R classes ---

def given_r():
    """{path of a given R.java: {(type, name): id}} for the R classes the first commit holds."""
    result = {}
    for f in glob.glob(os.path.join(SRC, '**', 'R.java'), recursive=True):
        members, t = {}, None
        for line in open(f, encoding='utf-8'):
            m = re.search(r'class (\w+)\s*\{', line)
            if m:
                t = m.group(1)
                continue
            m = re.search(r'public static (?:final )?int (\w+)\s*=\s*(0x[0-9A-Fa-f]+|\d+);', line)
            if m and t != 'styleable':
                members[(t, m.group(1))] = int(m.group(2), 0)
        result[f] = members
    return result


def read_symbols(path):
    """(type, name) -> id from aapt's R.txt."""
    out = {}
    for line in open(path, encoding='utf-8'):
        p = line.split()
        if len(p) == 4 and p[0] == 'int' and p[1] != 'styleable':
            out[(p[1], p[2])] = int(p[3], 0)
    return out


def real_names(apk):
    """(type, R field name) -> resource name (styles keep their dots) from `aapt dump resources`."""
    dump = subprocess.run(['aapt', 'dump', 'resources', apk], capture_output=True, text=True).stdout
    out = {}
    for m in re.finditer(r'spec resource 0x[0-9a-f]+ [\w.]+:(\w+)/(\S+):', dump):
        out[(m.group(1), re.sub(r'[.:]', '_', m.group(2)))] = m.group(2)
    return out


def write_public(values, given, symbols, names):
    pins = {}
    for members in given.values():
        for (t, n), v in members.items():
            if (t, n) in symbols:
                pins[(t, n)] = v
    taken = {v >> 16 & 0xff for v in pins.values()}
    free = (i for i in range(0x05, 0x80) if i not in taken)
    for t in sorted({t for t, _ in symbols}):  # every type that has no pinned id gets one above attr
        if not any(pt == t for pt, _ in pins):
            first = min(n for tt, n in symbols if tt == t)
            pins[(t, first)] = 0x7f000000 | next(free) << 16
    ids = [n for t, n in pins if t == 'id']
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- generated by build/android.py from the given R.java files -->\n<resources>\n')
        for (t, n), v in sorted(pins.items(), key=lambda p: p[1]):
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, names.get((t, n), n), v))
        f.write('</resources>\n')
    with open(os.path.join(values, 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('  <item type="id" name="%s"/>\n' % n for n in sorted(ids))
        f.write('</resources>\n')


def link(target, libs, extra_res, out, rdir):
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', os.path.join(target, 'AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(ROOT, 'src/main/res')] + extra_res
    for _, res in libs:
        if res:
            cmd += ['-S', res]
    # the IM SDK (com.tortara.sdk) was a library module: it gets its own R, as AARs do
    cmd += ['--extra-packages', ':'.join(sorted({p for p, _ in libs} | {'com.tortara.sdk'})),
            '-J', rdir, '-F', out, '--output-text-symbols', rdir]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        cmd += ['-A', os.path.join(ROOT, 'src/main/assets')]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('aapt failed:\n' + r.stderr[-20000:])


def put_back_lstar(java):
    """aapt dropped android:lStar from the styleables that declare it: put it back, as the AARs' code reads it."""
    text = open(java, encoding='utf-8').read()
    for styleable in ('ColorStateListItem',):
        m = re.search(r'(public static (?:final )?int\[\] %s = \{)([^}]*)\}' % styleable, text)
        if not m:
            continue
        values = [int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        if LSTAR in values:
            continue
        pos = sum(1 for v in values if v < LSTAR)
        values.insert(pos, LSTAR)
        text = text[:m.start()] + m.group(1) + ', '.join('0x%08x' % v for v in values) + '}' + text[m.end():]

        def shift(i):
            n = int(i.group(2))
            return i.group(1) + str(n + 1 if n >= pos else n) + ';'
        text = re.sub(r'(public static (?:final )?int %s_\w+\s*=\s*)(\d+);' % styleable, shift, text)
        text = text.replace(m.group(1), 'public static int %s_android_lStar = %d;\n        %s' % (styleable, pos, m.group(1)), 1)
    open(java, 'w', encoding='utf-8').write(text)


def used_members(src_dir):
    """(R.java path, type, name) for each given R member that the compiled sources name."""
    given_pkgs = {os.path.dirname(os.path.relpath(f, SRC)).replace(os.sep, '.'): f
                  for f in glob.glob(os.path.join(SRC, '**', 'R.java'), recursive=True)}
    used = set()
    for f in glob.glob(os.path.join(src_dir, '**', '*.*'), recursive=True):
        if not f.endswith(('.kt', '.java')) or os.path.basename(f) == 'R.java':
            continue
        text = open(f, encoding='utf-8').read()
        pkg = re.search(r'^package ([\w.]+)', text, re.M)
        own = pkg.group(1) if pkg else ''
        imported = re.findall(r'^import ([\w.]+)\.R\b\s*$', text, re.M)
        for qual, t, n in re.findall(r'(?:([\w.]+)\.)?\bR\.(\w+)\.(\w+)', text):
            candidates = [qual] if qual else imported + [own]
            for p in candidates:
                if p in given_pkgs:
                    used.add((given_pkgs[p], t, n))
                    break
    return used


def resources(target):
    libs = lib_res(target)
    manifest = open(os.path.join(ROOT, 'src/main/AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    open(os.path.join(target, 'AndroidManifest.xml'), 'w', encoding='utf-8').write(
        manifest.replace('${applicationId}', package))
    apk = os.path.join(target, 'app.apk')
    gen = os.path.join(target, 'generated-res')
    shutil.rmtree(gen, ignore_errors=True)
    first = os.path.join(target, 'aapt-first')
    link(target, libs, [], apk, first)  # a first link names every resource that exists
    given = given_r()
    write_public(os.path.join(gen, 'values'), given, read_symbols(os.path.join(first, 'R.txt')), real_names(apk))
    rdir = os.path.join(target, 'aapt-r')
    link(target, libs, ['-S', gen], apk, rdir)
    symbols = read_symbols(os.path.join(rdir, 'R.txt'))

    wrong = []
    for path, t, n in sorted(used_members(os.path.join(target, 'src'))):
        want = given[path].get((t, n))
        if want is not None and symbols.get((t, n)) != want:
            got = symbols.get((t, n))
            wrong.append('%s: R.%s.%s is 0x%08x, aapt gives %s' % (
                os.path.relpath(path, ROOT), t, n, want, 'nothing' if got is None else '0x%08x' % got))
    if wrong:
        sys.exit('given R members that the code uses and aapt does not match:\n  ' + '\n  '.join(wrong))

    out = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(out, ignore_errors=True)
    given_dirs = {os.path.dirname(os.path.relpath(f, SRC)) for f in given}
    for java in glob.glob(os.path.join(rdir, '**', 'R.java'), recursive=True):
        rel = os.path.relpath(java, rdir)
        if os.path.dirname(rel) in given_dirs:
            continue
        os.makedirs(os.path.dirname(os.path.join(out, rel)), exist_ok=True)
        shutil.copyfile(java, os.path.join(out, rel))
        put_back_lstar(os.path.join(out, rel))

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
            os.path.join(target, 'AndroidManifest.xml'), apk, package))


if __name__ == '__main__':
    {'aars': aars, 'resources': resources}[sys.argv[1]](os.path.abspath(sys.argv[2]))
