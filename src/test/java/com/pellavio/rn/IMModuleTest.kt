/*
 * Exercises IMModule through a JsApp on a launched MainActivity, awaiting each call's JsPromise as
 * JS would. The module serves one logged-in user at a time. A test that needs a second party first
 * logs in as that user to learn its id, logs out, then logs in as the acting user. Results come
 * back as JSON strings, ReadableArrays or plain values. Events sent to JS are read back from
 * JsSide.
 */
package com.pellavio.rn

import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableArray
import com.pellavio.JsApp
import com.pellavio.MainActivity
import com.pellavio.rnshadows.JsPromise
import com.pellavio.rnshadows.JsSide
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IMModuleTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh activity, JsApp
     * and module.
     */
    private val js = JsApp(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    /**
     * single() throws unless the app's modules contain exactly one IMModule.
     */
    private val im = js.module<IMModule>()

    /**
     * Asserts that login resolves true, then returns the user's id as a string, read from the id
     * field of getMe's JSON.
     */
    private fun login(user: String): String {
        assertEquals(true, js.call { im.login(user, it) }.value)
        return JSONObject(js.call { im.getMe(it) }.value as String).get("id").toString()
    }

    /**
     * Parses a promise value that must be a JSON object string; the cast fails the test otherwise.
     */
    private fun json(value: Any?) = JSONObject(value as String)

    @Test
    fun loginWaitsForTheSdkThenLogsInAtOnce() {
        // a new module has not seen the SDK ready: the session waits for the init state
        assertEquals(false, im.sdkInitialized)
        // Even with the SDK not yet seen as ready, the first login resolves true and is answered
        // only once. Afterwards, sdkInitialized is set and tmpLoginSession is cleared.
        val first = js.call { im.login("carol", it) }
        assertEquals(true, first.value)
        assertEquals(1, first.settled)
        assertEquals(true, im.sdkInitialized)
        assertEquals(null, im.tmpLoginSession)
        // once ready, login goes straight to the SDK
        val again = js.call { im.login("carol", it) }
        assertEquals(true, again.value)
        assertEquals(1, again.settled)
        assertEquals(true, js.call { im.isLogin(it) }.value)
        assertEquals(true, js.call { im.logout(it) }.value)
        assertEquals(false, js.call { im.isLogin(it) }.value)
    }

    @Test
    fun feedsAndMessagesAndTheSdkEventsReachJs() {
        val bob = login("robin")
        js.call { im.logout(it) }
        login("fred")
        // Events from the logins above are cleared, so only those caused by the feed calls below
        // are counted.
        JsSide.calls.clear()
        // fred creates the feed with robin's id; it is then found both by its own id and by
        // robin's user id.
        val feed = json(js.call { im.createLocalFeed(bob, it) }.value)
        val feedId = feed.getString("id")
        assertEquals(feedId, json(js.call { im.getFeedObject(feedId, it) }.value).getString("id"))
        assertEquals(feedId, json(js.call { im.getFeedByUserId(bob, it) }.value).getString("id"))
        // a custom message from JS goes into the chat
        val custom = """{"feedId":"$feedId","customType":1,"title":"Red packet"}"""
        // onIMEvent takes the message as a JSON string that names the feed; the 200 ms idle lets
        // it be stored before the feeds are counted.
        assertEquals(true, js.call { im.onIMEvent(custom, it) }.value)
        js.idle(200)
        // The count, index and list calls all pass the same __system_all__ argument, and all three
        // see the one feed.
        assertEquals(1, js.call { im.getFeedCount("__system_all__", it) }.value)
        assertEquals(feedId, json(js.call { im.getFeed(0, "__system_all__", it) }.value).getString("id"))
        val all = js.call { im.getAllFeeds("__system_all__", it) }.value as ReadableArray
        assertEquals(feedId, JSONObject(all.getString(0)).getString("id"))
        // updateFeed takes a partial map keyed by id; only pin changes, and getFeedObject reads it
        // back as 1.
        assertEquals(true, js.call { im.updateFeed(JavaOnlyMap.of("id", feedId, "pin", 1), it) }.value)
        assertEquals(1, json(js.call { im.getFeedObject(feedId, it) }.value).getInt("pin"))
        // pin and jump requests go on to the chat UI
        assertEquals(true, js.call { im.onPinMessages("""{"type":1,"targetMsgId":"m1"}""", it) }.value)
        assertEquals(true, js.call { im.onJumpMessage("""{"targetMsgPos":1}""", it) }.value)
        // A jump request with an empty payload resolves false instead of rejecting.
        assertEquals(false, js.call { im.onJumpMessage("", it) }.value)
        // every SDK event reaches JS as onSDKEvent, unchanged
        val types = JsSide.events("onSDKEvent").map { JSONObject(it as String).getInt("type") }
        assertTrue(types.toString(), 1 in types && 3 in types)
        // The same event name is exported in the module's constants as EVENT_IMSDK.
        assertEquals("onSDKEvent", im.constants["EVENT_IMSDK"])
    }

    @Test
    fun contactsGoFromRequestToApproval() {
        val bob = login("robin")
        js.call { im.logout(it) }
        val alice = login("cora")
        // The search, made as cora, returns robin as its first result.
        val found = JSONArray(js.call { im.searchContact("", "robin", it) }.value as String)
        assertEquals(bob, found.getJSONObject(0).get("id").toString())
        // contactRequest resolves 0 here, as approveContactRequest does below, not true.
        assertEquals(0, js.call { im.contactRequest(bob, 1, it) }.value)
        js.call { im.logout(it) }
        // On robin's side, the request shows as one unprocessed request; approving it by its id
        // makes cora his first contact.
        login("robin")
        assertEquals(1, js.call { im.getUnprocessedRequestCount(it) }.value)
        val request = JSONArray(js.call { im.getAllContactRequests(it) }.value as String).getJSONObject(0)
        assertEquals(0, js.call { im.approveContactRequest(request.get("id").toString(), it) }.value)
        val contacts = JSONArray(js.call { im.getAllContacts(0, it) }.value as String)
        assertEquals(alice, contacts.getJSONObject(0).get("id").toString())
        // ids go to the SDK as a JSON array of strings
        val online = JSONArray(js.call { im.fetchOnlineStatus(JavaOnlyArray.of(alice), it) }.value as String)
        assertEquals(alice, online.getJSONObject(0).get("user_id").toString())
        assertEquals(true, js.call { im.setBlock(alice, 1, it) }.value)
        // After cora is blocked and removed, robin's contact list is empty.
        assertEquals(true, js.call { im.removeContact(alice, it) }.value)
        assertEquals(0, JSONArray(js.call { im.getAllContacts(0, it) }.value as String).length())
    }

    @Test
    fun groupsAreMadeAndRun() {
        val bob = login("robin")
        js.call { im.logout(it) }
        val dan = login("dorian")
        js.call { im.logout(it) }
        login("gina")
        // gina creates the group with robin as its only listed member. The result carries a
        // chat_id, used by the group calls, and an id, used by getChatterByUserId.
        val group = json(js.call { im.createGroupChat(JavaOnlyMap.of("group_name", "Trip", "chatter_id_list", JavaOnlyArray.of(bob)), it) }.value)
        val chatId = group.getString("chat_id")
        assertEquals("Trip", group.getString("name"))
        assertEquals(true, js.call { im.groupAddMembers(JavaOnlyMap.of("chat_id", chatId, "chatter_id_list", JavaOnlyArray.of(dan)), it) }.value)
        // is_admin 1 makes robin an admin; the later groupAdmin call without is_admin resolves
        // false.
        assertEquals(true, js.call { im.groupAdmin(JavaOnlyMap.of("chat_id", chatId, "chatter_id_list", JavaOnlyArray.of(bob), "is_admin", 1), it) }.value)
        assertEquals(true, js.call { im.updateGroup(JavaOnlyMap.of("chat_id", chatId, "name", "Trip 2026"), it) }.value)
        val groups = JSONArray(js.call { im.getGroupList(it) }.value as String)
        assertEquals("Trip 2026", groups.getJSONObject(0).getString("name"))
        val dansInfo = json(js.call { im.getChatterByUserId(group.getString("id"), dan, it) }.value)
        // dorian's id is found by searching the chatter info's JSON text for it in quotes, so the
        // check passes wherever in the object the id sits.
        assertEquals(dan, dansInfo.toString().let { Regex("\"$dan\"").find(it)?.value?.trim('"') })
        // After gina hands ownership to robin, her groupAdmin call for dorian, sent without
        // is_admin, resolves false.
        assertEquals(true, js.call { im.transferGroupOwnership(chatId, bob, it) }.value)
        assertEquals(false, js.call { im.groupAdmin(JavaOnlyMap.of("chat_id", chatId, "chatter_id_list", JavaOnlyArray.of(dan)), it) }.value)
    }

    @Test
    fun aCallThatFailsRejectsItsPromiseOnce() {
        login("erin")
        // JS hands a number where the feed ids must be strings
        val p = js.call { im.deleteFeed(JavaOnlyArray.of(12), false, it) }
        assertTrue(p.toString(), p.isRejected)
        assertEquals(1, p.settled)
        // with no activity to run in, calls are refused rather than left waiting
        val away = IMModule(BridgeReactContext(RuntimeEnvironment.getApplication()))
        assertTrue(JsPromise().also { away.login("erin", it) }.isRejected)
        assertTrue(JsPromise().also { away.isLogin(it) }.isRejected)
    }
}
