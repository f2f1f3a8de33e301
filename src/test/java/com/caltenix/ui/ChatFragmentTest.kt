/*
 * Robolectric tests that drive the chat and pin-list fragments through their views and check each
 * result twice, on screen and in the IM core through TypeX. A test logs users in with
 * TypeX.sessionLogin, builds a one-to-one feed or a group, sends messages, hosts a fragment in the
 * activity and then taps rows, context menus and dialogs. until hands its condition to waitUntil
 * and then advances the main looper, so UI checks wait for the core's asynchronous delivery. The
 * logged-in user is process-wide: helpers such as pair and group leave the last login active, so
 * the order of login calls decides whose feed the core returns.
 */
package com.caltenix.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltenix.ui.adapter.MsgAdapter
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.dialog.MsgContextMenuDialog
import com.caltenix.ui.widgets.MsgContextMenuItem
import com.pellavio.MainApplication
import com.pellavio.rn.widgets.ChatFragmentImp
import com.pellavio.rn.widgets.PinMessagesFragmentImp
import com.tortara.sdk.IMSDK
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.CreateLocalFeedParams
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.LocalFeed
import com.tortara.sdk.bean.msg.TextMessage
import com.tortara.sdk.util.GsonUtil
import com.vanniktech.emoji.EmojiTextView
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The chat screens as the app hosts them (ChatFragmentImp / PinMessagesFragmentImp in an activity, the
 * IM SDK initialised by MainApplication) against the IM core replacement. Core state is per process,
 * so each test has its own users.
 */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    /**
     * A fresh activity per test, built in setUp; every hosted fragment is added to its content
     * view.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Filled by the event sender set in thePinListJumpsUnpinsAndEmpties; CopyOnWriteArrayList
     * tolerates appends from another thread while assertions iterate it.
     */
    private val sent = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // Waits up to 10 seconds for initIMSDKState to turn true; past that, withTimeout throws
        // and setUp fails.
        withTimeout(10_000) { app.initIMSDKState.first { it } }
        // setup() moves the activity through create, start and resume so fragments can be
        // committed at once.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = TypeX.resetStickyEvents()

    // ---- helpers

    private fun until(what: String, cond: () -> Boolean) {
        waitUntil(what, cond = cond)
        // Advancing the Robolectric clock by 500 ms runs work the fragment posted with a delay
        // inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun login(session: String): String = runBlocking {
        // Logging in switches the core's current user; the helper fails the test when login is
        // refused.
        assertTrue(TypeX.sessionLogin(session))
        // Returns the new user's id; the double !! fails the test if the core has no current user
        // or id.
        TypeX.getMe()!!.id!!
    }

    private fun send(feedId: String, t: String, at: List<String>? = null, reply: String? = null) = runBlocking {
        // at and reply stay null for a plain text message; callers pass them for mentions and
        // replies.
        assertTrue(TypeX.sendTextMessage { this.feedId = feedId; text = t; atUserIds = at; replyMsgId = reply })
    }

    private fun coreMessages(feedId: String): List<FeedMessage> = runBlocking {
        // Asks for up to 1000 messages from position count - 1; callers treat the result as oldest
        // first, so last() is the newest message.
        TypeX.getFeedMessages(feedId, TypeX.getFeedMessageCount(feedId) - 1, 1000)
    }

    private val FeedMessage.text get() = (msg as? TextMessage)?.text
    private val Msg.text get() = message.text
    /**
     * Only real messages count in texts and index; date rows, the unread separator and the two
     * header kinds are left out.
     */
    private val Msg.real get() = !isDate && !isSeparator && !isE2EHeader && !isGroupCreatedHeader

    private fun pair(me: String, peer: String): Pair<LocalFeed, String> {
        // The peer logs in first only to learn its id, then me logs in and stays logged in, so the
        // feed is created on my side.
        val peerId = login(peer)
        login(me)
        // Returns my side of the chat and the peer's id; the tests reach the peer's side through
        // the feed id chatId_peerId.
        return runBlocking { TypeX.createLocalFeed(CreateLocalFeedParams(peerId))!! } to peerId
    }

    private fun group(owner: String, vararg members: String): Pair<LocalFeed, List<String>> {
        // Every member logs in once for its id; the owner logs in last and stays logged in to
        // create the group.
        val ids = members.map { login(it) }
        login(owner)
        // For group("o", "b", "c") the JSON names the group "G o" and lists the ids of b and c.
        val json = IMSDK.create_group_chat("""{"group_name":"G $owner","chatter_id_list":[${ids.joinToString { "\"$it\"" }}]}""")
        return GsonUtil.fromJson(json, LocalFeed::class.java)!! to ids
    }

    private fun host(f: Fragment): Fragment {
        // commitNow creates the fragment's view before host returns, so callers can call
        // requireView at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }

    private fun open(feedId: String, chatType: Int): ChatFragment {
        // The tests pass chatType 1 for one-to-one feeds and 2 for groups.
        val f = host(ChatFragmentImp.instance(feedId, "peer", null, null, null, chatType)) as ChatFragment
        // open returns only after the adapter holds at least one row.
        until("messages of $feedId shown") { data(f).isNotEmpty() }
        return f
    }

    private fun list(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.rv_msg_list)
    /**
     * An empty list while the adapter is not yet set; toList copies, so later adapter changes do
     * not alter the result a caller holds.
     */
    private fun data(f: Fragment): List<Msg> = (list(f).adapter as MsgAdapter?)?.getData()?.toList() ?: listOf()
    private fun texts(f: Fragment) = data(f).filter { it.real }.map { it.text }
    /**
     * An index into the full adapter data, headers included, so it is usable as an adapter
     * position; -1 when no real message has that text.
     */
    private fun index(f: Fragment, text: String) = data(f).indexOfFirst { it.real && it.text == text }

    private fun visible(f: Fragment, i: Int): Boolean {
        val lm = list(f).layoutManager as LinearLayoutManager
        // The range is inclusive; with nothing laid out both ends are -1 and only -1 counts as
        // visible.
        return i in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()
    }

    private fun row(f: Fragment, text: String): View {
        val i = index(f, text)
        assertTrue("$text in ${texts(f)}", i >= 0)
        // RecyclerView binds only laid-out rows, so the row is scrolled into place before its view
        // holder is looked up.
        list(f).scrollToPosition(i)
        until("row $text laid out") { list(f).findViewHolderForAdapterPosition(i) != null }
        return list(f).findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * first throws when no TextView has exactly that text, which fails the test.
     */
    private fun View.withText(text: String) = all(TextView::class.java).first { it.text.toString() == text }

    private fun menu(f: Fragment, text: String): MsgContextMenuDialog {
        // The latest dialog is taken before the long click so the wait below needs a new menu
        // dialog and never accepts an older one.
        val before = ShadowDialog.getLatestDialog()
        row(f, text).findViewById<View>(R.id.im_msg_wrapper_body).performLongClick()
        until("menu of $text") { ShadowDialog.getLatestDialog().let { it !== before && it is MsgContextMenuDialog && it.isShowing } }
        return ShadowDialog.getLatestDialog() as MsgContextMenuDialog
    }

    /**
     * A menu item's label is the joined text of all its TextViews, for example "Reply".
     */
    private fun MsgContextMenuDialog.items() = window!!.decorView.all(MsgContextMenuItem::class.java)
        .map { it.all(TextView::class.java).joinToString("") { t -> t.text } }

    private fun MsgContextMenuDialog.choose(item: String) {
        window!!.decorView.all(MsgContextMenuItem::class.java)
            .first { it.all(TextView::class.java).joinToString("") { t -> t.text } == item }.performClick()
        // Idling lets the work the chosen action posts to the main thread run before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm(button: String, check: Boolean = false) {
        // Acts on the most recent dialog, so it must follow the action that opened it.
        val d = ShadowDialog.getLatestDialog()
        until("dialog with $button") { d.isShowing }
        // check ticks the dialog's only checkbox, as pinning with a notice to all and deleting for
        // both do; single() throws unless there is exactly one.
        if (check) d.window!!.decorView.all(CheckBox::class.java).single().isChecked = true
        d.window!!.decorView.withText(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types at the end of the input, as a keyboard does. */
    private fun type(f: Fragment, text: String, clear: Boolean = true) {
        f.requireView().findViewById<EditText>(R.id.et_text).apply {
            if (clear) setText("")
            // Moving the cursor to the end and inserting there makes text watchers see an
            // insertion, as from a keyboard; with clear false the text is appended, e.g. after a
            // picked mention.
            setSelection(length())
            getText().insert(selectionStart, text)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun sendInput(f: Fragment, text: String) {
        type(f, text)
        // Only clicks; callers wait with until for the core and the list.
        f.requireView().findViewById<View>(R.id.btn_send).performClick()
    }

    private fun chatters(f: ChatFragment): List<String> {
        // chatterPopup is private, so it is read by reflection.
        val popup = ChatFragment::class.java.getDeclaredField("chatterPopup").apply { isAccessible = true }
        until("chatter list") { (popup.get(f) as PopupWindow?)?.isShowing == true }
        val rv = (popup.get(f) as PopupWindow).contentView.all(RecyclerView::class.java).single()
        val adapter = rv.adapter!!
        @Suppress("UNCHECKED_CAST")
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // One view holder is created and bound per position instead of reading laid-out rows, so
        // every name is read whatever the popup's scroll.
        return (0 until a.itemCount).map { i ->
            a.onCreateViewHolder(rv, a.getItemViewType(i)).also { a.onBindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.tv_name).text.toString()
        }
    }

    private fun pickChatter(f: ChatFragment, name: String) {
        // Does not wait for the popup; call it after chatters, which waits until the popup shows.
        val popup = ChatFragment::class.java.getDeclaredField("chatterPopup").apply { isAccessible = true }
        val rv = (popup.get(f) as PopupWindow).contentView.all(RecyclerView::class.java).single()
        @Suppress("UNCHECKED_CAST")
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holders = (0 until a.itemCount).map { i -> a.onCreateViewHolder(rv, 0).also { a.onBindViewHolder(it, i) } }
        holders.first { it.itemView.findViewById<TextView>(R.id.tv_name).text.toString() == name }.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // ---- the jobs

    @Test
    fun openingShowsMessagesOldestFirstWithTheUnreadSeparatorAndMarksThemRead() {
        val (feed, bob) = pair("openAlice", "openBob")
        send(feed.id, "a1")
        // Bob writes in his own side of the chat, chatId_bob, so both messages arrive as unread
        // for Alice.
        login("openBob")
        send("${feed.chatId}_$bob", "b1")
        send("${feed.chatId}_$bob", "b2")
        login("openAlice")
        // Precondition: b1 and b2 are unread for Alice, while her own a1 is not.
        assertEquals(2, runBlocking { TypeX.selectFeed(feed.id)!!.unreadCount })

        val f = open(feed.id, 1)
        until("three messages") { texts(f).size == 3 }
        assertEquals(listOf("a1", "b1", "b2"), texts(f))
        val d = data(f)
        // The oldest loaded message is flagged isFirst.
        assertTrue(d.first { it.real }.isFirst)
        // the first unread message has the separator just above it
        assertTrue(d[index(f, "b1") - 1].isSeparator)
        // Exactly one unread separator, above b1 and not above b2.
        assertEquals(1, d.count { it.isSeparator })
        // the list is laid out at the latest; what shows is marked read in the core
        assertTrue(visible(f, d.lastIndex))
        // Marking read happens asynchronously, so the count is polled until it drops from 2 to 0.
        until("read in the core") { runBlocking { TypeX.selectFeed(feed.id)!!.unreadCount } == 0 }
        // a chat opened without a feed has no view, and closes without a fault
        val empty = host(ChatFragmentImp.instance("", "peer", null, null, null, 1))
        activity.supportFragmentManager.beginTransaction().remove(empty).commitNow()
    }

    @Test
    fun sendingRepliesEditsAndCopiesGoThroughTheCore() {
        val (feed, bob) = pair("sendAlice", "sendBob")
        login("sendBob")
        send(feed.chatId, "hi")
        login("sendAlice")
        val f = open(feed.id, 1)

        sendInput(f, "hello")
        // Both the core and the list must show the sent text before the menus are opened.
        until("hello sent and shown") { coreMessages(feed.id).last().text == "hello" && texts(f).lastOrNull() == "hello" }
        val hello = coreMessages(feed.id).last()

        // the peer's message: no Edit, no Delete in a one-to-one chat
        val peerMenu = menu(f, "hi")
        assertEquals(listOf("Reply", "Copy"), peerMenu.items())
        peerMenu.choose("Copy")
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Copy puts the plain message text on the system clipboard.
        assertEquals("hi", clip.getItemAt(0).text.toString())

        // Reply on an own message sets the reply target for the next send.
        menu(f, "hello").apply { assertEquals(listOf("Reply", "Copy", "Edit", "Delete"), items()) }.choose("Reply")
        sendInput(f, "re")
        until("reply sent") { coreMessages(feed.id).last().text == "re" && texts(f).last() == "re" }
        // The reply carries the quoted message's id, hello.id.
        assertEquals(hello.id, coreMessages(feed.id).last().replyMsgId)

        menu(f, "hello").choose("Edit")
        // Edit loads the message text into the input field.
        assertEquals("hello", f.requireView().findViewById<EditText>(R.id.et_text).text.toString())
        sendInput(f, "hello again")
        until("edited in the core and the list") {
            coreMessages(feed.id).first { it.id == hello.id }.text == "hello again" && "hello again" in texts(f)
        }
        // The edit changes the message in place and flags it edited.
        assertEquals(1, coreMessages(feed.id).first { it.id == hello.id }.isEdited)
        // hi, hello (now edited) and re: the edit added no new message.
        assertEquals(3, coreMessages(feed.id).size)
    }

    @Test
    fun reactingTogglesTheReactionInTheCoreAndTheList() {
        val (feed, _) = pair("reactAlice", "reactBob")
        send(feed.id, "react to me")
        val f = open(feed.id, 1)

        fun reactions() = coreMessages(feed.id).last().reactions.orEmpty()
        val m = menu(f, "react to me")
        // Takes the first emoji the menu offers; its text is compared with the core's reaction
        // below.
        val emoji = m.window!!.decorView.all(EmojiTextView::class.java).first()
        val chosen = emoji.text.toString()
        emoji.performClick()
        until("reaction added") { reactions().any { it.emoji == chosen } && data(f).last().message.reactions.orEmpty().isNotEmpty() }

        // Tapping the same emoji again removes the reaction, in the core and in the list.
        menu(f, "react to me").window!!.decorView.all(EmojiTextView::class.java).first { it.text.toString() == chosen }.performClick()
        until("reaction removed") { reactions().isEmpty() && data(f).last().message.reactions.isNullOrEmpty() }
    }

    @Test
    fun ownerMentionsAllPinsWithNotifyUnpinsAndDeletesForBoth() {
        val (g, ids) = group("grpOwner", "grpBob", "grpCarol")
        // Only Bob's id is needed; Carol's is ignored.
        val (bob, _) = ids
        login("grpBob")
        send("${g.chatId}_$bob", "from bob")
        send("${g.chatId}_$bob", "bob again")
        login("grpOwner")
        // chatType 2 opens the group.
        val f = open(g.id, 2) as ChatFragment
        until("messages") { "bob again" in texts(f) }
        // the group starts with its created tip: the list opens with a date row
        assertTrue(data(f).first().isDate)

        // @: the owner gets "All" and the members
        type(f, "@")
        // The first entry must be "All"; the rest are sorted and the owner is dropped, so member
        // order and the owner's own row do not matter.
        assertEquals(listOf("All", "grpBob", "grpCarol"), chatters(f).take(1) + chatters(f).drop(1).filter { it != "grpOwner" }.sorted())
        pickChatter(f, "grpBob")
        // clear false keeps the picked mention in the input and appends "look" after it.
        type(f, "look", clear = false)
        f.requireView().findViewById<View>(R.id.btn_send).performClick()
        until("mention sent") { coreMessages(g.id).last().text?.contains("look") == true }
        // The mention reaches the core as Bob's id inside the message content.
        assertTrue(coreMessages(g.id).last().content.orEmpty().contains(bob))

        // pin with notify all: the core holds the pin, a tip goes out and the header shows
        menu(f, "from bob").apply { assertEquals(listOf("Reply", "Copy", "Pin", "Delete"), items()) }.choose("Pin")
        // The ticked box sends a pin notice to all, checked below as the tip message.
        confirm("Confirm", check = true)
        val fromBob = coreMessages(g.id).first { it.text == "from bob" }
        // getPinMessages returns a string that contains each pinned message id.
        until("pinned") { TypeX.run { runBlocking { getPinMessages(g.id) } }.orEmpty().contains(fromBob.id) }
        until("tip and header") {
            coreMessages(g.id).last().text == "grpOwner pinned a message" &&
                f.requireView().findViewById<View>(R.id.layout_pin_header).isShown
        }
        // The pin header shows the pinned message's text.
        assertEquals("from bob", f.requireView().findViewById<TextView>(R.id.tv_pin_content).text.toString())

        // On a pinned message the menu offers Unpin.
        menu(f, "from bob").apply { assertTrue(items().contains("Unpin")) }.choose("Unpin")
        confirm("Confirm")
        until("unpinned, header hidden") {
            // The core reports no pins as the string "[]".
            runBlocking { TypeX.getPinMessages(g.id) } == "[]" && !f.requireView().findViewById<View>(R.id.layout_pin_header).isShown
        }

        // the owner may delete the member's message for both
        menu(f, "bob again").choose("Delete")
        // The ticked box deletes for both; it is then gone from the owner's list and from Bob's
        // side.
        confirm("Delete", check = true)
        until("deleted for me") { coreMessages(g.id).none { it.text == "bob again" } && "bob again" !in texts(f) }
        login("grpBob")
        // Bob's side of the group lost the message too, which deleting for both requires.
        assertTrue(coreMessages("${g.chatId}_$bob").none { it.text == "bob again" })
        login("grpOwner")
    }

    @Test
    fun aMemberMayNotPinDeleteOthersOrMentionAllUntilMadeAdmin() {
        val (g, ids) = group("memOwner", "memBob")
        val bob = ids.single()
        send(g.id, "owner says")
        login("memBob")
        // Bob opens his own side of the group, chatId_bob.
        val f = open("${g.chatId}_$bob", 2) as ChatFragment
        until("message") { "owner says" in texts(f) }
        // A member sees only Reply and Copy on the owner's message.
        assertEquals(listOf("Reply", "Copy"), menu(f, "owner says").items())
        // The open menu is dismissed first so it does not cover the input.
        ShadowDialog.getLatestDialog().dismiss()
        type(f, "@")
        // Only the owner, or an admin, is offered "All".
        assertFalse(chatters(f).contains("All"))

        // own message deleted for me only: the owner still has it
        send("${g.chatId}_$bob", "mine")
        until("mine shown") { "mine" in texts(f) }
        menu(f, "mine").apply { assertEquals(listOf("Reply", "Copy", "Edit", "Delete"), items()) }.choose("Delete")
        // Unticked, so the delete applies to Bob only.
        confirm("Delete")
        // f.feedId is Bob's side of the group, the feed whose messages he deleted.
        until("gone for me") { coreMessages(f.feedId).none { it.text == "mine" } && "mine" !in texts(f) }

        login("memOwner")
        // The owner still has "mine", so the delete reached Bob's side only.
        assertTrue(coreMessages(g.id).any { it.text == "mine" })
        // The owner makes Bob an admin through the raw IMSDK JSON call.
        assertTrue(IMSDK.group_admin("""{"chat_id":"${g.chatId}","user_ids":["$bob"],"is_admin":1}"""))
        login("memBob")
        // The same open fragment now offers Pin and Delete, since the menu is built at each long
        // press.
        assertEquals(listOf("Reply", "Copy", "Pin", "Delete"), menu(f, "owner says").items())
    }

    @Test
    fun pagesLoadOlderOnceAndTheLatestButtonReturns() {
        val (feed, _) = pair("pageAlice", "pageBob")
        (0 until 200).forEach { send(feed.id, "m$it") }
        // With 200 messages the chat opens on the latest 150, m50 to m199.
        val f = open(feed.id, 1)
        until("three pages") { texts(f).size == 150 }
        assertEquals((50 until 200).map { "m$it" }, texts(f))
        assertTrue(visible(f, data(f).lastIndex))

        // scrolling up near the top loads the one older page, once, in order
        list(f).scrollToPosition(3)
        // The idle lets the jump to position 3 lay out before the small upward scrolls near the
        // top.
        shadowOf(Looper.getMainLooper()).idle()
        repeat(5) { list(f).scrollBy(0, -5) }
        // One older page of 50 loads once, giving all 200 messages in order.
        until("older page") { texts(f).size == 200 }
        assertEquals((0 until 200).map { "m$it" }, texts(f))
        assertTrue(data(f).first { it.real }.isFirst)
        // The message positions of real rows come out in ascending order, so the older page was
        // prepended and not mixed in.
        assertEquals(data(f).map { it.message.position }.filter { it > 0 }.sorted(), data(f).filter { it.real }.map { it.message.position })

        f.requireView().findViewById<View>(R.id.cl_jump_latest).apply { until("latest button") { isShown } }.performClick()
        // The jump-to-latest button scrolls back until the last row is visible.
        until("back at the latest") { visible(f, data(f).lastIndex) }
    }

    @Test
    fun tappingAQuoteLoadsAndShowsTheQuotedMessage() {
        val (feed, bob) = pair("jumpAlice", "jumpBob")
        login("jumpBob")
        (0 until 200).forEach { send(feed.chatId, "b$it") }
        val bobFeed = "${feed.chatId}_$bob"
        val b3 = coreMessages(bobFeed).first { it.text == "b3" }
        send(bobFeed, "quoting", reply = b3.id)
        login("jumpAlice")
        // All of Bob's messages are read, so the chat opens at the latest and not at an unread
        // separator.
        runBlocking { TypeX.readAllFeedMessages(feed.id) }

        // the quote: tapping it loads the page around the quoted message
        val f = open(feed.id, 1)
        until("latest") { texts(f).lastOrNull() == "quoting" }
        // b3 is outside the pages loaded at first.
        assertEquals(-1, index(f, "b3"))
        row(f, "quoting").findViewById<View>(R.id.im_msg_body_reference).performClick()
        // Tapping the quote loads the page around b3 and scrolls to it.
        until("b3 loaded and shown") { index(f, "b3") >= 0 && visible(f, index(f, "b3")) }
        // Fewer than all 201 messages are loaded after the jump.
        assertTrue(texts(f).size < 201)

        // scrolling down near the end of the loaded page loads the newer one
        list(f).scrollToPosition(data(f).lastIndex - 3)
        // The idle lets the jump near the end of the loaded page lay out before scrolling down.
        shadowOf(Looper.getMainLooper()).idle()
        repeat(5) { list(f).scrollBy(0, 5) }
        // Loading the newer page fills the gap, giving b0 to b199 and then quoting.
        until("newer page") { texts(f).size == 201 }
        assertEquals((0 until 200).map { "b$it" } + "quoting", texts(f))
    }

    @Test
    fun theAtButtonJumpsToTheFirstUnreadMention() {
        val (g, ids) = group("atOwner", "atBob")
        val bob = ids.single()
        // "first" plus 60 more messages, of which only number 40 mentions Bob by id.
        send(g.id, "first")
        (0 until 60).forEach { send(g.id, if (it == 40) "@atBob see" else "x$it", at = if (it == 40) listOf(bob) else null) }
        login("atBob")
        val f = open("${g.chatId}_$bob", 2)
        val at = f.requireView().findViewById<View>(R.id.cl_jump_at)
        until("@ button") { at.isShown }
        // The @ button counts one unread mention.
        assertEquals("1", f.requireView().findViewById<TextView>(R.id.tv_at_count).text.toString())
        at.performClick()
        // Tapping it scrolls to the mentioning message and shows it.
        until("@ message shown") { index(f, "@atBob see").let { it >= 0 && visible(f, it) } }
    }

    @Test
    fun liveUpdatesFromTheOtherUserReachTheOpenChat() {
        val (feed, bob) = pair("liveAlice", "liveBob")
        send(feed.id, "mine")
        val f = open(feed.id, 1)
        val bobFeed = "${feed.chatId}_$bob"
        val mine = coreMessages(feed.id).single()

        // the other user logs in and sends, edits and reacts; the chat stays open, and the core hands it all
        // on when the viewer logs back in (bob's own events, of his feed, are left alone meanwhile)
        login("liveBob")
        // Bob sends while Alice's chat stays open.
        send(bobFeed, "from bob")
        val fromBob = coreMessages(bobFeed).last()
        login("liveAlice")
        // The message reaches Alice's open chat once she is logged in again.
        until("new message") { texts(f).lastOrNull() == "from bob" }

        login("liveBob")
        // editMsgId makes this send an edit of fromBob rather than a new message.
        assertTrue(runBlocking { TypeX.sendTextMessage { feedId = bobFeed; text = "from bob, edited"; editMsgId = fromBob.id } })
        // Bob reacts, from his side of the chat, to Alice's message "mine".
        assertTrue(runBlocking { TypeX.addMessageReaction(com.tortara.sdk.bean.AddMessageReactionParams(bobFeed, feed.chatId, mine.id, "👍")) })
        login("liveAlice")
        until("edit shown") { texts(f).lastOrNull() == "from bob, edited" }
        until("reaction shown") { data(f).first { it.real }.message.reactions.orEmpty().any { it.emoji == "👍" } }
        // The edit replaced the message in the list; there are still two messages.
        assertEquals(listOf("mine", "from bob, edited"), texts(f))
    }

    @Test
    fun thePinListJumpsUnpinsAndEmpties() {
        val (g, ids) = group("pinOwner", "pinBob")
        send(g.id, "p1")
        send(g.id, "p2")
        // The two p messages in order: p1 first, then p2.
        val (p1, p2) = coreMessages(g.id).filter { it.text?.startsWith("p") == true }
        runBlocking { assertTrue(TypeX.addGroupPin(g.id, p1.id, false)); assertTrue(TypeX.addGroupPin(g.id, p2.id, false)) }

        // The pin list opens with p1 given as its second argument.
        val f = host(PinMessagesFragmentImp.instance(g.id, p1.id))
        // Set after hosting, so only the events of the taps below are recorded.
        TypeX.setEventSender(object : TypeX.EventSender {
            override fun sendEvent(name: String, params: Map<String, Any>?) { sent += "$name $params" }
            override fun sendEvent(name: String, data: String?) { sent += "$name $data" }
        })
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_pin_list)
        until("two pins") { rv.adapter?.itemCount == 2 && rv.findViewHolderForAdapterPosition(1) != null }
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(first.findViewById<View>(R.id.btn_unpin).isShown)
        first.findViewById<View>(R.id.btn_jump_to_message).performClick()
        // Row 0 holds p2, the later pin; jumping from it sends onPinMessages with type=1 and p2's
        // id.
        assertTrue(sent.toString(), sent.any { it.startsWith("onPinMessages") && it.contains("type=1") && it.contains(p2.id) })

        first.findViewById<View>(R.id.btn_unpin).performClick()
        confirm("Confirm")
        // After confirming, the list shrinks from two pins to one.
        until("one pin") { rv.adapter?.itemCount == 1 }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_unpin).performClick()
        confirm("Confirm")
        until("empty") { f.requireView().findViewById<View>(R.id.tv_empty).isShown }
        // Emptying the list sends onPinMessages with type=2.
        assertTrue(sent.toString(), sent.any { it.startsWith("onPinMessages") && it.contains("type=2") })

        // a member sees the list without unpin buttons
        runBlocking { assertTrue(TypeX.addGroupPin(g.id, p1.id, false)) }
        // The owner pins p1 again, then Bob logs in to view the list as a member.
        login("pinBob")
        val m = host(PinMessagesFragmentImp.instance("${g.chatId}_${ids.single()}", null))
        val mrv = m.requireView().findViewById<RecyclerView>(R.id.rv_pin_list)
        until("member's list") { mrv.findViewHolderForAdapterPosition(0) != null }
        // A member sees pinned messages without unpin buttons.
        assertFalse(mrv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_unpin).isShown)
    }
}
