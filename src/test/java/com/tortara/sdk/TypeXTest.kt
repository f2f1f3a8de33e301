/*
 * Drives the SDK the way the app does. setUp registers a listener that appends one text line per
 * callback to events, then initializes the SDK with a callback that records each type it is asked
 * for. Callbacks may arrive off the test thread, so expect polls events for up to 3 s instead of
 * checking once. Helpers log in by session name, pair two users into a feed, send texts and read
 * messages by index. Collectors run as jobs that tearDown cancels, and tearDown also resets the
 * sticky events. To see what one user sent, a test logs in as the other user.
 */
package com.tortara.sdk

import android.app.Application
import com.tortara.sdk.bean.AddMessageReactionParams
import com.tortara.sdk.bean.ContactRequestParams
import com.tortara.sdk.bean.CreateLocalFeedParams
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.LocalFeed
import com.tortara.sdk.bean.Member
import com.tortara.sdk.bean.UpdateFeedParams
import com.tortara.sdk.bean.msg.FileMessage
import com.tortara.sdk.bean.msg.ImageMessage
import com.tortara.sdk.bean.msg.TextMessage
import com.tortara.sdk.bean.msg.VoiceMessage
import com.tortara.sdk.bean.send_msg.SendAudioMessageParams
import com.tortara.sdk.bean.send_msg.SendFileMessageParams
import com.tortara.sdk.bean.send_msg.SendImageMessageParams
import com.tortara.sdk.bean.send_msg.SendMessageParams
import com.tortara.sdk.listeners.IMEventListenerAdapter
import com.tortara.sdk.listeners.OnConfigurationCallback
import com.tortara.sdk.listeners.OnOriginCallback
import com.tortara.sdk.util.GsonUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The SDK as the app uses it, against the IM core replacement; core state is per process, so each test has its own users. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TypeXTest {
    /**
     * The getter reads the current application each time it is used.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * These lists are written by callbacks and read by the test thread, so both use a
     * copy-on-write list.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val asked = CopyOnWriteArrayList<Int>()
    private val jobs = ArrayList<Job>()

    /**
     * Each callback writes its arguments in one fixed format, such as "update f 1 2", and the
     * tests match those exact strings.
     */
    private val listener = object : IMEventListenerAdapter() {
        override fun onUserLogin() { events += "login" }
        override fun onLoginUserUpdate() { events += "me" }
        override fun onFeedMessage(feedId: String, message: FeedMessage) { events += "message $feedId ${message.id}" }
        override fun onFeedUpdate(feedId: String, opType: Int, position: Int?) { events += "update $feedId $opType $position" }
        override fun onFeedUnreadCountChange(feedId: String, unreadCount: Int) { events += "unread $feedId $unreadCount" }
        override fun onMessageUploadProgress(feedId: String, messageId: String, progress: Double) { events += "progress $messageId $progress" }
        override fun onReactionChange(feedId: String, position: Int) { events += "reaction $feedId $position" }
        override fun onPinRefresh(feedId: String?) { events += "pins $feedId" }
        override fun onPinMessages(type: Int, targetMsgId: String?, targetMsgPos: Int?) { events += "pinMessages $type $targetMsgId $targetMsgPos" }
        override fun onJumpMessage(targetMsgId: String?, targetMsgPos: Int?) { events += "jump $targetMsgId $targetMsgPos" }
        override fun onSdkError(status: Int, error: String?) { events += "error $status $error" }
    }

    // as MainApplication.imConfigCallback: answers the push id asked for
    private val configCallback = object : OnConfigurationCallback {
        // The callback answers "push-" followed by the type it was asked for; the login test
        // expects only type 0 to be asked for.
        override fun callback(type: Int): String {
            asked += type
            return "push-$type"
        }
    }

    /**
     * With Unconfined, the block starts on the calling thread and runs until it first suspends, so
     * the observer is registered before collect returns.
     */
    private fun collect(block: suspend () -> Unit) {
        jobs += CoroutineScope(Dispatchers.Unconfined).launch { block() }
    }

    @Before
    fun setUp() = runBlocking {
        collect { TypeX.observe(listener) }
        // init returns 0 on success.
        assertEquals(0, TypeX.init(app, true, configCallback))
    }

    @After
    fun tearDown() {
        // The collectors are cancelled so this test's listener stops receiving events in later
        // tests.
        jobs.forEach { it.cancel() }
        TypeX.resetStickyEvents()
    }

    private fun expect(event: String) {
        // The wait polls every 10 ms; after 3000 ms it fails and shows everything collected so
        // far.
        val end = System.currentTimeMillis() + 3000
        while (event !in events) {
            if (System.currentTimeMillis() > end) fail("no \"$event\" in $events")
            Thread.sleep(10)
        }
    }

    /**
     * The login must succeed, and the result is the id of the user now logged in; the session name
     * becomes the user's name.
     */
    private suspend fun login(session: String): String {
        assertTrue(TypeX.sessionLogin(session))
        return TypeX.getMe()!!.id!!
    }

    /**
     * The peer logs in first only to get its id; me logs in last, so the new feed belongs to me.
     */
    private suspend fun pair(me: String, peer: String): LocalFeed {
        val peerId = login(peer)
        login(me)
        return TypeX.createLocalFeed(CreateLocalFeedParams(peerId))!!
    }

    /**
     * The texts are sent in order, and each send must succeed.
     */
    private suspend fun send(id: String, vararg texts: String) = texts.forEach { t ->
        assertTrue(TypeX.sendTextMessage { feedId = id; text = t })
    }

    /**
     * getFeedMessageAt gives null past the end, so !! fails the test on a bad index.
     */
    private suspend fun at(feedId: String, index: Int) = TypeX.getFeedMessageAt(feedId, index)!!
    /**
     * The newest message is at index count - 1.
     */
    private suspend fun last(feedId: String) = at(feedId, TypeX.getFeedMessageCount(feedId) - 1)
    /**
     * This cast fails for any message that is not text.
     */
    private val FeedMessage.text get() = (msg as TextMessage).text
    /**
     * The file is written into the cache directory and its path is returned.
     */
    private fun file(name: String, text: String) = File(app.cacheDir, name).apply { writeText(text) }.path

    @Test
    fun initUnpacksResourcesAndLoginEventsReachListeners() = runBlocking {
        val root = File(app.filesDir, "typex")
        assertTrue(File(root, "public_resources").isDirectory)
        // The core was given root_dir, so init creates both public_resources and .server under
        // files/typex.
        assertTrue(File(root, ".server").isDirectory) // the core got root_dir
        val origin = CopyOnWriteArrayList<String>()
        collect { TypeX.observeOrigin(object : OnOriginCallback { override fun onCallback(data: String) { origin += data } }) }

        login("initUser")
        expect("login")
        expect("me")
        assertEquals(listOf(0), asked)
        assertEquals("initUser", TypeX.getMe()!!.name)
        assertTrue(TypeX.isOnline())
        // Raw data from the core reaches observeOrigin unparsed; one item must contain "type":35.
        assertTrue(origin.toString(), origin.any { it.contains("\"type\":35") })
    }

    @Test
    fun textMessagesWithMentionReplyAndEditReachThePeer() = runBlocking {
        val feed = pair("textAlice", "textBob")
        val alice = TypeX.getMe()!!.id
        val bob = feed.chatMember!!.single { it != alice }
        // A feed id is the chat id, an underscore and the owner's user id; chatType is 1 for this
        // two-person feed.
        assertEquals("${feed.chatId}_$alice", feed.id)
        assertEquals(1, feed.chatType)

        send(feed.id, "hello")
        val hello = at(feed.id, 0)
        expect("message ${feed.id} ${hello.id}")
        // A new message raises an update with op 0 at its position.
        expect("update ${feed.id} 0 ${hello.position}")
        // This send carries a mention and a reply; the reply gets a copy of the quoted message and
        // the mentioned ids.
        assertTrue(TypeX.sendTextMessage { feedId = feed.id; text = "@textBob look"; atUserIds = listOf(bob); replyMsgId = hello.id })
        val reply = at(feed.id, 1)
        assertEquals(hello.id, reply.replyMsgId)
        assertEquals("hello", reply.replyMessage!!.text)
        assertEquals(listOf(bob), reply.msg.atUserIds)

        // Sending with editMsgId raises an update with op 4 at the original position, adds no
        // message and sets isEdited to 1.
        assertTrue(TypeX.sendTextMessage { feedId = feed.id; text = "hello again"; editMsgId = hello.id })
        expect("update ${feed.id} 4 ${hello.position}")
        assertEquals(2, TypeX.getFeedMessageCount(feed.id))
        assertEquals(1, at(feed.id, 0).isEdited)

        login("textBob")
        // Bob's single feed shares the chat id; both messages count as unread, and the reply that
        // mentions him is listed in afMessageIds.
        val bobFeed = TypeX.getFeeds().single()!!
        assertEquals(feed.chatId, bobFeed.chatId)
        assertEquals(2, bobFeed.unreadCount)
        assertEquals(listOf(reply.id), bobFeed.afMessageIds)
        // A start of -1 reads from the newest end; Bob sees the edited text, both messages come
        // from Alice, and isMe is 0.
        val got = TypeX.getFeedMessages(bobFeed.id, -1, 20)
        assertEquals(listOf("hello again", "@textBob look"), got.map { it.text })
        assertEquals(listOf(alice, alice), got.map { it.senderId })
        assertEquals(0, got[0].isMe)
    }

    @Test
    fun readStateAndUnreadCounts() = runBlocking {
        val feed = pair("readWriter", "readReader")
        send(feed.id, "a", "b", "c", "d")
        login("readReader")
        val mine = TypeX.getFeed(0)!!
        assertEquals(4, mine.unreadCount)
        assertEquals(4, IMSDK.total_unread_messages_count())

        val first = at(mine.id, 0)
        // Reading the first message by position drops the unread count from 4 to 3.
        assertTrue(TypeX.readFeedMessage(mine.id, first.position)) // a position
        expect("unread ${mine.id} 3")
        assertFalse(first.id in TypeX.selectFeed(mine.id)!!.unreadMessageIds!!)
        // A comma-separated string of indices marks messages 1 and 2 as read, leaving only index 3
        // unread.
        assertTrue(TypeX.readFeedIndex(mine.id, "1,2")) // indices
        expect("unread ${mine.id} 1")
        assertEquals(listOf(at(mine.id, 3).id), TypeX.selectFeed(mine.id)!!.unreadMessageIds)
        TypeX.readAllFeedMessages(mine.id)
        expect("unread ${mine.id} 0")
        assertEquals(0, IMSDK.total_unread_messages_count())

        login("readWriter")
        // Back on the writer's side, the last message shows as read.
        assertTrue(at(feed.id, 3).isRead)
    }

    @Test
    fun imageVoiceAndFileMessagesCarryTheirFiles() = runBlocking {
        val feed = pair("fileAlice", "fileBob")
        val paths = listOf(file("big.jpg", "big"), file("mid.jpg", "mid"), file("small.jpg", "small"))
        // The paths go big, mid, small, followed by width 640 and height 480.
        assertTrue(TypeX.sendMessage(SendImageMessageParams(feed.id, paths, 640, 480)))
        val image = at(feed.id, 0)
        // The upload reports 100.0 when it finishes.
        expect("progress ${image.id} 100.0")
        assertEquals(640 to 480, (image.msg as ImageMessage).let { it.width to it.height })
        assertTrue(TypeX.sendMessage(SendAudioMessageParams(feed.id, file("v.m4a", "voice"), 7)))
        assertTrue(TypeX.sendMessage(SendFileMessageParams(feed.id, file("report.pdf", "pdf"), 3)))
        assertEquals(7, (at(feed.id, 1).msg as VoiceMessage).durationSecond)
        assertEquals("report.pdf", (at(feed.id, 2).msg as FileMessage).fileName)

        login("fileBob")
        val got = TypeX.getFeedMessages(TypeX.getFeed(0)!!.id, -1, 10)
        // Type ids 1, 3 and 5 are image, voice and file, in the order sent.
        assertEquals(listOf(1, 3, 5), got.map { it.messageTypeId })
        // big = true gives the path holding the first, "big" file.
        assertEquals("big", File(TypeX.getImagePath(got[0], big = true)!!).readText())
        assertEquals("voice", File(TypeX.getResourcePath(got[1])!!).readText())
        assertEquals("pdf", File(TypeX.downloadChatFile(got[2].id)!!).readText())
    }

    @Test
    fun customMessagesFromJsAreSentAndUpdated() = runBlocking {
        val feed = pair("customAlice", "customBob")
        // customType 0 sends a new message of type 13, and data is kept as a raw string.
        assertTrue(TypeX.onImEvent("""{"feedId":"${feed.id}","customType":0,"data":"{\"amount\":\"1\"}","msgId":""}"""))
        val sent = at(feed.id, 0)
        assertEquals(13, sent.messageTypeId)
        assertEquals("{\"amount\":\"1\"}", sent.customBaseBean!!.data)

        // customType 2 with a message id edits that message
        assertTrue(TypeX.onImEvent("""{"feedId":"${feed.id}","customType":2,"data":"opened","msgId":"${sent.id}"}"""))
        expect("update ${feed.id} 4 ${sent.position}")
        assertEquals(1, TypeX.getFeedMessageCount(feed.id))
        assertEquals("opened", at(feed.id, 0).customBaseBean!!.data)
        // any other type sends a new one and ignores msgId
        assertTrue(TypeX.onImEvent("""{"feedId":"${feed.id}","customType":0,"data":"x","msgId":"${sent.id}"}"""))
        assertEquals(2, TypeX.getFeedMessageCount(feed.id))
        // The new message ignores the given msgId, and its replyMsgId is "0".
        assertEquals("0", at(feed.id, 1).replyMsgId)

        // A blank input, a missing feedId and non-JSON text all return false, and no message is
        // added.
        assertFalse(TypeX.onImEvent(" "))
        assertFalse(TypeX.onImEvent("""{"customType":0,"data":"x"}"""))
        assertFalse(TypeX.onImEvent("not json"))
        assertEquals(2, TypeX.getFeedMessageCount(feed.id))
    }

    @Test
    fun reactionsAreAddedAndRemoved() = runBlocking {
        val feed = pair("reactAlice", "reactBob")
        val me = TypeX.getMe()!!.id
        send(feed.id, "nice")
        val msg = at(feed.id, 0)
        // The parameters are feed id, chat id, message id and emoji.
        val params = AddMessageReactionParams(feed.id, msg.chatId, msg.id, "👍")
        assertTrue(TypeX.addMessageReaction(params))
        expect("reaction ${feed.id} ${msg.position}")
        val reaction = at(feed.id, 0).reactions!!.single()
        assertEquals("👍", reaction.emoji)
        assertEquals(listOf(me), reaction.userList!!.map { it.userId })
        assertTrue(TypeX.delMessageReaction(params))
        assertTrue(at(feed.id, 0).reactions!!.isEmpty())
        // Removing a reaction that is already gone returns false.
        assertFalse(TypeX.delMessageReaction(params))
    }

    @Test
    fun groupFeedPinsAndFeedSettings() = runBlocking {
        val member = login("pinMember")
        login("pinOwner")
        // The group is created through the core directly, and its JSON is parsed into a LocalFeed.
        val group = GsonUtil.fromJson(IMSDK.create_group_chat("""{"group_name":"Pins","chatter_id_list":["$member"]}"""), LocalFeed::class.java)
        assertEquals(2, group.chatType)
        // The member count of 2 covers the owner and the one listed member.
        assertEquals(2, group.groupChat!!.chatMemberCount)
        send(group.id, "pin me")
        val msg = last(group.id)

        assertTrue(TypeX.addGroupPin(group.id, msg.id, false))
        expect("pins ${group.id}")
        val pins = GsonUtil.fromListJson(TypeX.getPinMessages(group.id)!!, FeedMessage::class.java)
        assertEquals(listOf(msg.id), pins.map { it.id })
        // The pin also shows on the message itself through isPin.
        assertEquals(1, last(group.id).isPin)
        assertTrue(TypeX.delGroupPin(group.id, msg.id, false))
        assertEquals("[]", TypeX.getPinMessages(group.id))

        // One batch update sets both pin and mute; each then reads back as 1.
        assertTrue(TypeX.updateFeedBatch(listOf(UpdateFeedParams.withParams(group.id, pin = true, isMute = true))))
        val updated = TypeX.selectFeed(group.id)!!
        assertEquals(1 to 1, updated.pin to updated.isMute)
    }

    @Test
    fun contactRequestApprovalAndRemoval() = runBlocking {
        val target = login("contactTarget")
        val asker = login("contactAsker")
        // A request returns 0 on success and -2 for an unknown user id.
        assertEquals(0, TypeX.contactRequest(ContactRequestParams(target, 1)))
        assertEquals(-2, TypeX.contactRequest(ContactRequestParams("999999", 1)))

        login("contactTarget")
        assertEquals(1, IMSDK.get_unprocess_request_count())
        val request = TypeX.getAllContactRequests()!!.single()
        // On the target's side, targetId is the asker and proactive is 0.
        assertEquals(asker to 0L, request.targetId to request.proactive)
        assertEquals(0, TypeX.contactApproval(request.id))
        // Approving the same request twice returns -1 the second time.
        assertEquals(-1, TypeX.contactApproval(request.id))
        assertEquals(0, IMSDK.get_unprocess_request_count())
        assertEquals(listOf(asker), GsonUtil.fromListJson(IMSDK.get_all_contacts(0), Member::class.java).map { it.id })
        // After approval, a feed with the asker exists.
        assertEquals(asker, GsonUtil.fromJson(IMSDK.get_feed_by_user_id(asker), LocalFeed::class.java).chatMember!!.single { it != target })

        // Removing the contact empties the contact list.
        assertTrue(IMSDK.contact_remove("""{"target_user_id":"$asker"}"""))
        assertEquals("[]", IMSDK.get_all_contacts(0))
    }

    @Test
    fun searchInAChat() = runBlocking {
        val feed = pair("searchAlice", "searchBob")
        send(feed.id, "the apple pie", "banana", "Apple juice")
        val hits = GsonUtil.fromListJson(
            IMLibrary.INSTANCE.search_inner_message("""{"feed_id":"${feed.id}","keyword":"apple"}"""), FeedMessage::class.java
        )
        // The match ignores case, and hits come newest first: "Apple juice" was sent after "the
        // apple pie".
        assertEquals(listOf("Apple juice", "the apple pie"), hits.map { it.text })
    }

    @Test
    fun sdkChecksAndFallbacks() = runBlocking {
        // Calling init again without a callback still returns 0.
        assertEquals(0, TypeX.init(app)) // no configuration callback: the default answers null
        val feed = pair("checkAlice", "checkBob")
        send(feed.id, "a", "b", "c")
        // The feed has three messages, so index 5 gives null.
        assertNull(TypeX.getFeedMessageAt(feed.id, 5))
        assertEquals(listOf("a", "b", "c"), TypeX.getFeedMessages(feed.id, -1, 20).map { it.text })
        assertEquals(listOf("b", "c"), TypeX.getFeedMessages(feed.id, -1, 2).map { it.text })
        // start is an inclusive index, and count messages are taken ending at it: start 1 with
        // count 2 gives indices 0 and 1.
        assertEquals(listOf("a", "b"), TypeX.getFeedMessages(feed.id, 1, 2).map { it.text })
        assertTrue(TypeX.getFeedMessages(feed.id, 1, 0).isEmpty())
        // A text message has no image or resource path.
        assertNull(TypeX.getImagePath(at(feed.id, 0)))
        assertNull(TypeX.getResourcePath(at(feed.id, 0)))
        // An unrecognised params type is not sent.
        assertFalse(TypeX.sendMessage(object : SendMessageParams {}))

        // resent only after check_resend_message passes
        val later = File(app.cacheDir, "later.m4a")
        assertFalse(TypeX.sendAudioMessage(SendAudioMessageParams(feed.id, later.path, 3)))
        val failed = last(feed.id)
        assertEquals(FeedMessage.MSG_STATUS_FAILURE, failed.status)
        // A message that was sent successfully cannot be resent.
        assertFalse(TypeX.resendMessage(feed.id, at(feed.id, 0).id))
        later.writeText("voice")
        // Once the file exists, the resend succeeds and the last message's status becomes success.
        assertTrue(TypeX.resendMessage(feed.id, failed.id))
        assertEquals(FeedMessage.MSG_STATUS_SUCCESS, last(feed.id).status)

        assertFalse(TypeX.onPinMessages(" "))
        // Without a type field, the event is raised with type 0.
        assertTrue(TypeX.onPinMessages("""{"targetMsgId":"7","targetMsgPos":3}"""))
        expect("pinMessages 0 7 3")
        // A null targetMsgId is passed on as null.
        assertTrue(TypeX.onJumpMessage("""{"targetMsgId":null,"targetMsgPos":4}"""))
        expect("jump null 4")
    }

    @Test
    fun listenerManagerDropsEventsMissingRequiredFields() {
        // A separate manager is fed raw core strings directly, with no SDK in between.
        val manager = IMListenerManager()
        collect { manager.observer(listener) }
        // Type 13 without pos is dropped; with pos, it becomes update op 1 at 2.
        manager.notifyDataChanged("""{"type":13,"feed_id":"f","op_type":1}""")
        manager.notifyDataChanged("""{"type":13,"feed_id":"f","op_type":1,"pos":2}""")
        // A completed upload is reported as 100.0 whatever its progress value, but an info block
        // without progress is dropped.
        manager.notifyDataChanged("""{"type":10,"info":{"feed_id":"f","message_id":"m","completed":1,"progress":40}}""")
        manager.notifyDataChanged("""{"type":10,"info":{"feed_id":"f","message_id":"n","completed":1}}""")
        // Type 11 reports its status as an error with a null message, and type 2 becomes a pin
        // refresh with a null feed.
        manager.notifyDataChanged("""{"type":11,"status":5}""")
        manager.notifyDataChanged("""{"type":2}""")
        manager.notifyDataChanged("not json")
        // This comes last, so once its event shows up, all the earlier events have been handled
        // and the exact order can be compared.
        manager.notifyDataChanged("""{"type":26,"feed_id":"f","unread_count":3}""")
        expect("unread f 3")
        assertEquals(listOf("update f 1 2", "progress m 100.0", "error 5 null", "pins null", "unread f 3"), events)
    }
}
