/*
 * Drives the chat screen end to end under Robolectric: each test logs users into the IM core,
 * opens the chat fragment in an activity, acts on its views or answers its outgoing intents, and
 * then checks the core's stored messages, the files on disk and the events sent to JS. The Chat
 * helper wraps one opened screen and finds rows by message id, scrolling them into view before
 * each read. Core calls are suspend functions, so they run through runBlocking, while UI work is
 * flushed by idling the main looper. The order matters: the SDK must finish initialising in setUp
 * before any login, and each login changes which user the core acts as.
 */
package com.caltenix.ui

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.caltenix.ui.adapter.MsgAdapter
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.dialog.MsgContextMenuDialog
import com.caltenix.ui.utils.ImageCompressor
import com.caltenix.ui.widgets.MediaSourceItemView
import com.caltenix.ui.widgets.MsgStatusView
import com.caltenix.ui.widgets.msgs.CustomMsgBodyView
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.pellavio.MainApplication
import com.pellavio.rn.widgets.ChatFragmentImp
import com.pellavio.rn.widgets.RNFragmentContainer
import com.pellavio.rnshadows.JsSide
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.CreateLocalFeedParams
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.msg.ImageMessage
import com.tortara.sdk.bean.msg.VoiceMessage
import com.tortara.sdk.bean.send_msg.SendFileMessageParams
import com.tortara.sdk.bean.send_msg.SendImageMessageParams
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.util.DataSource

/**
 * The chat screen's media, file, card and resend jobs, as the app hosts it: ChatFragmentImp inside the
 * RN container in an activity, against the IM core replacement. MainApplication (the manifest's
 * application) initialises the SDK; core state is per process, so each test has its own users.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatMediaTest {
    /**
     * Read on each use, so every call returns the running application cast to the manifest's
     * class.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * JUnit builds a new instance for every test, so each test gets its own six-digit suffix;
     * appended to session names, it keeps users apart in the process-wide core state.
     */
    private val tag = System.nanoTime().toString().takeLast(6)

    @Before
    fun setUp() = runBlocking {
        // Suspends until the init flow emits true; if it does not within 10 seconds, withTimeout
        // throws and the test fails before any login runs.
        withTimeout(10_000) { app.initIMSDKState.first { it } }
        // Recorded JS calls persist across tests, so clearing them here means imEvents only sees
        // what this test caused.
        JsSide.calls.clear()
    }

    /**
     * Fails the test if the login is refused, and returns the id of the now current user; the
     * double non-null assertion throws if the core reports no user.
     */
    private fun login(session: String): String = runBlocking {
        assertTrue(TypeX.sessionLogin("$session$tag"))
        TypeX.getMe()!!.id!!
    }

    /** Logs peer in, then me, and answers my feed with peer. */
    private fun pair(me: String, peer: String): String {
        // The peer logs in first only to learn its id; logging in as me afterwards makes me the
        // current user, so the feed is created from my side.
        val peerId = login(peer)
        login(me)
        return runBlocking { TypeX.createLocalFeed(CreateLocalFeedParams(peerId))!!.id }
    }

    /**
     * Builds the view's rectangle in window coordinates, so rectangles from different parents of
     * one row can be compared directly.
     */
    private fun View.bounds() = IntArray(2).also { getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + width, it[1] + height) }
    private fun <T> core(block: suspend () -> T): T = runBlocking { block() }
    /**
     * Reads the count once, then each message by index; the list is in the core's index order,
     * which the tests destructure as send order.
     */
    private fun messages(feedId: String): List<FeedMessage> =
        core { (0 until TypeX.getFeedMessageCount(feedId)).map { TypeX.getFeedMessageAt(feedId, it)!! } }

    /**
     * Writes a solid-colour PNG of the given size; the same name overwrites an existing file,
     * which the resend tests use to create a file that was missing at send time.
     */
    private fun image(name: String, w: Int, h: Int): File = File(app.cacheDir, name).apply {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }
        outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Only the header is decoded, so this is cheap on large files; a file that is not an image
     * leaves both values at -1.
     */
    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path, it) }.let { it.outWidth to it.outHeight }


    /**
     * Wraps one opened chat screen; the list and adapter are looked up on every access, so they
     * follow whatever the fragment currently holds.
     */
    private inner class Chat(val activity: AppCompatActivity, val fragment: ChatFragment) {
        val list: RecyclerView get() = activity.findViewById(R.id.rv_msg_list)
        val adapter get() = list.adapter as MsgAdapter

        /**
         * Returns -1 when no row carries that message id.
         */
        fun index(id: String) = adapter.indexOf { it.message.id == id }
        fun msg(id: String): Msg = adapter[index(id)]

        /** The row of message id, laid out. */
        fun row(id: String): ViewGroup {
            // The index is looked up again at each step because rows can be inserted while
            // waiting, which shifts positions.
            waitUntil("message $id in the list") { index(id) > -1 }
            list.scrollToPosition(index(id))
            // Scrolling only requests a layout, so the holder can be missing until a later frame
            // binds it.
            waitUntil("row of $id") { list.findViewHolderForAdapterPosition(index(id)) != null }
            return list.findViewHolderForAdapterPosition(index(id))!!.itemView as ViewGroup
        }

        fun texts(id: String) = row(id).all(TextView::class.java).map { it.text.toString() }

        /** The media sources behind "+": Gallery, Camera, Transfer, Lucky box. */
        fun mediaSources(): List<MediaSourceItemView> {
            // Idling the main looper lets the panel that the button opens be inflated before its
            // items are collected.
            activity.findViewById<View>(R.id.btn_add).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The order of the returned items is the order the tests index them in: 0 gallery, 1
            // camera, 2 transfer, 3 lucky box.
            return (activity.findViewById<ViewGroup>(R.id.fl_others)).all(MediaSourceItemView::class.java)
        }

        /** Answers the activity started for a result, as the picker or camera app would. */
        fun answer(data: Intent? = null): Intent {
            // The next-started call removes the request from the shadow's queue, so a second
            // answer would need a second request.
            var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
            waitUntil("an activity started for a result") {
                started = shadowOf(activity).nextStartedActivityForResult; started != null
            }
            // Delivers RESULT_OK for the exact intent that was started, so the screen's result
            // handler matches it to its own request.
            shadowOf(activity).receiveResult(started!!.intent, Activity.RESULT_OK, data)
            return started!!.intent
        }
    }

    /** Opens the chat as IMChatView does: ChatFragmentImp in the RN container, whose events reach JS. */
    private fun open(feedId: String): Chat {
        // A plain AppCompatActivity hosts the container; the chat fragment supplies all chat
        // behaviour.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The container needs a view id before the fragment transaction can target it.
        val container = RNFragmentContainer(ThemedReactContext(BridgeReactContext(activity), activity))
            .apply { id = View.generateViewId() }
        activity.setContentView(container)
        val fragment = ChatFragmentImp.instance(feedId, "Peer", "", "", "cw-me", 1)
        // commitNow runs the transaction synchronously, so the fragment's views exist when idle()
        // drains the posts they queue.
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return Chat(activity, fragment)
    }

    /**
     * Bridge maps turn JS numbers into doubles, which is why the tests compare customType against
     * 0.0, 2.0 and 3.0.
     */
    private fun imEvents() = JsSide.events("onIMEvent").map { (it as ReadableMap).toHashMap() }

    /** Texts of all windows (the notices are popups). */
    private fun windowTexts(): List<String> {
        // Toasts and popups live in their own windows outside the activity, so the root views are
        // read from the window manager's private list by reflection.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        return views.filterIsInstance<ViewGroup>().flatMap { v -> v.all(TextView::class.java).map { it.text.toString() } }
    }

    @Test
    fun receivedFilesAreDownloadedForTheirRowAndFromTheMenu() {
        val feed = pair("dlMe", "dlPeer")
        // Switching back to the peer makes it the sender of the file and image, so my screen shows
        // both as received.
        login("dlPeer")
        val report = File(app.cacheDir, "report$tag.pdf").apply { writeText("pdf body") }
        // The core's send calls take the part of the feed id before the first underscore; with no
        // underscore, substringBefore returns the whole id.
        val chatId = feed.substringBefore('_')
        core { TypeX.sendMessage(SendFileMessageParams(chatId, report.path, 8)) }
        core { TypeX.sendMessage(SendImageMessageParams(chatId, listOf(image("dl$tag.png", 40, 20).path), 40, 20)) }
        login("dlMe")
        // Destructuring relies on index order matching send order: file first, picture second.
        val (file, picture) = messages(feed)
        val chat = open(feed)

        // the file row fetches the file and names it (the text is set on the main thread)
        waitUntil("file row text") { chat.texts(file.id).any { it.startsWith("File: ") } }
        val text = chat.texts(file.id).first { it.startsWith("File: ") }
        assertTrue(text, text.contains("report$tag.pdf"))
        // The row's text starts with "File: " and has the local path up to the first comma, so
        // reading that path proves the download wrote the sent bytes.
        assertEquals("pdf body", File(text.removePrefix("File: ").substringBefore(",")).readText())

        // the menu's download action saves an image and says where
        chat.fragment.onMessageAction(chat.msg(picture.id), MsgContextMenuDialog.MenuAction.Download)
        waitUntil("save notice") { windowTexts().any { it.startsWith("Save at ") } }
        val saved = windowTexts().first { it.startsWith("Save at ") }.removePrefix("Save at ")
        // Saving the 40 by 20 picture keeps its size, since it is below every compression limit.
        assertEquals(40 to 20, size(saved))
    }

    @Test
    fun galleryPicksAreCopiedCompressedAndSent() {
        val feed = pair("galMe", "galPeer")
        val chat = open(feed)
        chat.mediaSources()[0].performClick()
        val picks = listOf(image("wide$tag.png", 2000, 1000), image("tall$tag.png", 300, 600))
        val started = chat.answer(Intent().apply {
            // Two picks travel as ClipData items, the way a multi-select picker returns them,
            // rather than as the single data Uri.
            clipData = ClipData.newRawUri(null, Uri.fromFile(picks[0])).apply { addItem(ClipData.Item(Uri.fromFile(picks[1]))) }
        })
        assertEquals(MediaStore.ACTION_PICK_IMAGES, started.action)

        // Waits on the core's count rather than on the list, since sending runs off the main
        // thread.
        waitUntil("two image messages") { core { TypeX.getFeedMessageCount(feed) } == 2 }
        val sent = messages(feed)
        // each pick is sent on its own task: they may arrive in either order
        assertEquals(setOf(2000 to 1000, 300 to 600), sent.map { (it.msg as ImageMessage).let { m -> m.width to m.height } }.toSet())
        // Each sent message must also get a bound row on my screen.
        sent.forEach { chat.row(it.id) }
        // the peer gets them with their medium copy: longest side 1280 at most
        login("galPeer")
        val got = messages(core { TypeX.getFeed(0)!!.id })
        // Worked example: 2000 by 1000 has longest side 2000, scaled by 1280/2000 it becomes 1280
        // by 640; 300 by 600 is already within 1280 and is left as is.
        assertEquals(setOf(1280 to 640, 300 to 600), got.map { size(it.localImagePath!!) }.toSet())
    }

    @Test
    fun cameraPhotoIsSent() {
        // Granted up front so that tapping the camera source can go straight to the capture
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val feed = pair("camMe", "camPeer")
        val chat = open(feed)
        chat.mediaSources()[1].performClick()
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Peek leaves the request queued, so chat.answer below can still take it and reply to it.
        waitUntil("camera intent") { started = shadowOf(chat.activity).peekNextStartedActivityForResult(); started != null }
        // The output Uri chosen by the screen is where the capture result must be, because a
        // capture with EXTRA_OUTPUT returns no image in its result data.
        val output = started!!.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started!!.intent.action)
        // the camera app writes the photo where it was asked to
        val photo = image("photo$tag.jpg", 800, 1600)
        app.contentResolver.openOutputStream(output)!!.use { out -> photo.inputStream().use { it.copyTo(out) } }
        chat.answer()

        waitUntil("photo message") { core { TypeX.getFeedMessageCount(feed) } == 1 }
        val sent = messages(feed).single()
        assertEquals(800 to 1600, (sent.msg as ImageMessage).let { it.width to it.height })
        // The message records the original 800 by 1600, while the local copy is the medium one:
        // 1280/1600 scales it to 640 by 1280.
        assertEquals(640 to 1280, size(sent.localImagePath!!))
    }

    @Test
    fun compressionKeepsTheLongestSideWithinEachSizeAndNeverEnlarges() {
        val dir = File(app.cacheDir, "cmp$tag").apply { mkdirs() }
        // Worked example: 1000 by 3000 scaled to a longest side of 1280 is 426.67 by 1280, stored
        // as 426; for the small copy 320/3000 gives 106.67, stored as 106.
        val big = ImageCompressor.compressImage(image("big$tag.png", 1000, 3000).path, dir.path, "big")
        assertTrue(big.success)
        assertEquals(426 to 1280, size(big.mediumPath!!))
        assertEquals(106 to 320, size(big.smallPath!!))
        val small = ImageCompressor.compressImage(image("small$tag.png", 200, 100).path, dir.path, "small")
        // At 200 by 100 the image is under both limits, so both copies keep the original size
        // rather than being scaled up.
        assertEquals(200 to 100, size(small.mediumPath!!))
        assertEquals(200 to 100, size(small.smallPath!!))
        // not an image: nothing to send
        val text = File(dir, "notes.png").apply { writeText("not an image") }
        // A file with an image extension but text content fails to decode, so the result reports
        // failure.
        assertFalse(ImageCompressor.compressImage(text.path, dir.path, "notes").success)
    }

    @Test
    fun voiceIsRecordedSentAndPlayedBack() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val feed = pair("voiceMe", "voicePeer")
        val chat = open(feed)
        // Switches the input bar to voice mode, which shows the press area used below.
        chat.activity.findViewById<View>(R.id.btn_input_type).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val area = chat.activity.findViewById<View>(R.id.im_sdk_record_press_area)
        val t = SystemClock.uptimeMillis()
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // Holding for 1100 ms gives a recording that the core reports as 1 whole second.
        Thread.sleep(1100) // the recorder and the view time the recording by the wall clock
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5f, 5f, 0))

        waitUntil("voice message") { core { TypeX.getFeedMessageCount(feed) } == 1 }
        val voice = messages(feed).single()
        assertEquals(1, (voice.msg as VoiceMessage).durationSecond)

        // MediaPlayer is Robolectric's: it plays the recording's path for the length it is told
        chat.row(voice.id)
        val path = chat.msg(voice.id).message.objectPath!!
        // Registers the recording's path with a duration of 3000 ms and a 50 ms preparation delay,
        // so the shadow player can prepare and complete it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(3000, 50))
        val players = mutableListOf<ShadowMediaPlayer>()
        // Installed before the tap, so the player the row creates is captured; single() below then
        // requires exactly one player.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val states = mutableListOf<Int>() // the row's voice state at each of its updates
        chat.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) {
                // Only updates that carry payload 2 are recorded; the row's voice state is read at
                // that moment to follow it through playing and back to none.
                if (payload == 2) states += chat.adapter[start].voiceState
            }
        })
        chat.row(voice.id).findViewById<View>(R.id.im_msg_wrapper_body).performClick()
        waitUntil("played to the end") { Msg.VOICE_PLAYING in states && states.last() == Msg.VOICE_NONE }
        assertEquals(DataSource.toDataSource(path), players.single().dataSource)
    }

    @Test
    fun tappedImageOpensThePreviewWhichSavesIt() {
        val feed = pair("pvMe", "pvPeer")
        // Three copies of decreasing size are sent as one image message; the 30 by 15 copy is the
        // one that the row's cacheUrl names.
        val paths = listOf(image("pv$tag.png", 60, 30), image("pv1$tag.png", 30, 15), image("pv2$tag.png", 10, 5)).map { it.path }
        core { TypeX.sendMessage(SendImageMessageParams(feed, paths, 60, 30)) }
        val sent = messages(feed).single()
        val chat = open(feed)
        chat.row(sent.id).findViewById<View>(R.id.im_msg_wrapper_body).performClick()
        // Tapping the image starts the preview through the chat activity, so the intent is taken
        // from that activity's shadow.
        val intent = shadowOf(chat.activity).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, intent.component!!.className)

        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        preview.findViewById<View>(R.id.btn_download).performClick()
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val saved = File(dcim, File(chat.msg(sent.id).cacheUrl!!).name)
        assertEquals(30 to 15, size(saved.path)) // the medium copy that the row shows
        // Saving must also hand the new file to the media scanner, which the shadow records by
        // absolute path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.absolutePath))
    }

    @Test
    fun previewOpenedForAMessageShowsThatMessagesImage() {
        val feed = pair("pv2Me", "pv2Peer")
        core { TypeX.sendMessage(SendImageMessageParams(feed, listOf(image("a$tag.png", 16, 16).path), 16, 16)) }
        core { TypeX.sendMessage(SendImageMessageParams(feed, listOf(image("b$tag.png", 24, 12).path), 24, 12)) }
        val (first, second) = messages(feed)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        PreviewActivity.open(host, feed, second.position, View(host), first.localImagePath)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val saved = File(dcim, File(second.localImagePath!!).name)
        // Download is tapped on each check because the preview may load the image only after it
        // first opens.
        waitUntil("the message's image saved") {
            preview.findViewById<View>(R.id.btn_download).performClick(); saved.exists()
        }
        // 24 by 12 is the second message's size; the first is 16 by 16, so a wrong pick fails
        // here.
        assertEquals(24 to 12, size(saved.path))
    }

    @Test
    fun failedMessageIsResentFromItsMark() {
        val feed = pair("rsMe", "rsPeer")
        val missing = File(app.cacheDir, "later$tag.png")
        // The image file does not exist yet, so the send returns false and the message is stored
        // with status 2, the failed state these tests check.
        assertFalse(core { TypeX.sendMessage(SendImageMessageParams(feed, listOf(missing.path), 40, 20)) })
        val failed = messages(feed).single()
        assertEquals(2, failed.status)
        val chat = open(feed)
        val mark = chat.row(failed.id).findViewById<View>(R.id.im_msg_wrapper_warning)
        assertEquals(View.VISIBLE, mark.visibility)

        // Creating the file now lets the resend succeed; status 0 is the sent state.
        image(missing.name, 40, 20)
        mark.performClick()
        waitUntil("sent") { messages(feed).single().status == 0 }
        waitUntil("mark hidden") { chat.row(failed.id).findViewById<View>(R.id.im_msg_wrapper_warning).visibility == View.GONE }
        login("rsPeer")
        // The peer sees exactly one message, with the original id, so the resend reused the failed
        // message instead of adding a new one.
        assertEquals(listOf(failed.id), messages(core { TypeX.getFeed(0)!!.id }).map { it.id })
    }

    @Test
    fun aFailedMessageIsResentOncePerChatScreen() {
        val feed = pair("rs2Me", "rs2Peer")
        val missing = File(app.cacheDir, "gone$tag.png")
        core { TypeX.sendMessage(SendImageMessageParams(feed, listOf(missing.path), 40, 20)) }
        val failed = messages(feed).single()
        val chat = open(feed)
        chat.row(failed.id).findViewById<View>(R.id.im_msg_wrapper_warning).performClick()
        // The resend runs off the main thread, so the test sleeps and then advances the main
        // looper, giving any retry time to finish before the status is checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(2, messages(feed).single().status) // its file is still missing
        image(missing.name, 40, 20)
        chat.row(failed.id).findViewById<View>(R.id.im_msg_wrapper_warning).performClick()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The file now exists, yet the status stays at 2, so a second tap on the same screen
        // starts no new send.
        assertEquals(2, messages(feed).single().status) // the same screen does not resend it again

        // A new screen for the same feed resends the same message, and this time it succeeds.
        val again = open(feed)
        again.row(failed.id).findViewById<View>(R.id.im_msg_wrapper_warning).performClick()
        waitUntil("sent from a new screen") { messages(feed).single().status == 0 }
    }

    @Test
    fun cardsShowTheirDataReadablyAndTappingThemTellsJs() {
        val feed = pair("cardMe", "cardPeer")
        val chatId = feed.substringBefore('_')
        val datas = listOf(
            """{"amount":12.5,"symbol":"USDT","desc":"rent"}""",
            """{"desc":"for you","luckyBoxId":"box1","status":1}""",
            """{"name":"Dockside Crew","num":3}""",
        )
        // Each card arrives as an incoming IM event: custom type 0 with transfer data, 2 with
        // lucky box data and 3 with group data, in that order.
        listOf(0, 2, 3).zip(datas).forEach { (type, data) ->
            val event = JSONObject().put("feedId", chatId).put("customType", type).put("data", data).put("msgId", "")
            assertTrue(core { TypeX.onImEvent(event.toString()) })
        }
        // Logging in as me after the events makes the three cards readable from my side.
        login("cardMe")
        val (transfer, lucky, group) = messages(feed)
        val chat = open(feed)

        assertTrue(chat.texts(transfer.id).containsAll(listOf("12.5", "USDT", "rent")))
        val luckyRow = chat.row(lucky.id)
        assertTrue(chat.texts(lucky.id).contains("for you"))
        // The lucky box data carries status 1, and the card shows its claimed marker for it.
        assertEquals(View.VISIBLE, luckyRow.findViewById<View>(R.id.im_msg_body_luckybox_claimed).visibility)
        assertTrue(chat.texts(group.id).containsAll(listOf("Dockside Crew", "3 Members")))
        // each card shows all its text, inside the card, clear of the other texts and of the time with its tick
        for (row in listOf(transfer, lucky, group).map { chat.row(it.id) }) {
            val cardView = row.all(CustomMsgBodyView::class.java).single()
            val card = cardView.bounds()
            val time = row.all(MsgStatusView::class.java).single().bounds()
            // Only visible texts with content are checked; hidden or empty placeholders are left
            // out.
            val shown = cardView.all(TextView::class.java).filter { it.isShown && it.text.isNotEmpty() }
            assertTrue(card.contains(time))
            for (t in shown) {
                // A text counts as whole only if it has been laid out and none of its lines is cut
                // off with an ellipsis.
                val whole = t.layout != null && (0 until t.layout.lineCount).all { t.layout.getEllipsisCount(it) == 0 }
                assertTrue("'${t.text}' whole, inside its card", t.width > 0 && whole && card.contains(t.bounds()))
                assertFalse("'${t.text}' under the time", Rect.intersects(t.bounds(), time))
                // Identity comparison skips the view itself, so every other shown text must not
                // overlap it.
                assertTrue("'${t.text}' apart", shown.none { it !== t && Rect.intersects(it.bounds(), t.bounds()) })
            }
        }

        listOf(transfer, lucky, group).forEach { chat.row(it.id).findViewById<View>(R.id.im_msg_wrapper_body).performClick() }
        // Each tap sends one onIMEvent call, so the three events are in tap order.
        val events = imEvents()
        assertEquals(listOf(0.0, 2.0, 3.0), events.map { it["customType"] })
        assertEquals(datas, events.map { it["data"] })
        assertEquals(listOf(transfer.id, lucky.id, group.id), events.map { it["msgId"] })
        // The events carry the full feed id, not the chat id used to create the cards, plus the
        // wallet id passed to ChatFragmentImp.instance in open.
        assertTrue(events.all { it["feedId"] == feed && it["cwalletId"] == "cw-me" })
    }

    @Test
    fun transferAndLuckyBoxSourcesAskJsWithTheirOwnData() {
        val feed = pair("payMe", "payPeer")
        val chat = open(feed)
        val sources = chat.mediaSources()
        sources[2].performClick()
        // Waiting on the count after each tap keeps the two events in a known order for the
        // destructuring below.
        waitUntil("transfer event") { imEvents().size == 1 }
        sources[3].performClick()
        waitUntil("lucky box event") { imEvents().size == 2 }
        val (transfer, lucky) = imEvents()
        assertEquals(0.0, transfer["customType"])
        // The transfer event's data is a JSON string that names the receiver.
        assertTrue(JSONObject(transfer["data"] as String).has("receiverUserName"))
        assertEquals(2.0, lucky["customType"])
        // the lucky box card reads LuckboxInfo
        assertTrue(JSONObject(lucky["data"] as String).has("luckyBoxId"))
    }

    @Test
    fun linkInATextOpensTheWebPage() {
        val feed = pair("linkMe", "linkPeer")
        login("linkPeer")
        // The text has no scheme, so the link span has to detect a bare host with a path.
        core { TypeX.sendTextMessage { feedId = feed.substringBefore('_'); text = "see www.example.com/page now" } }
        login("linkMe")
        val msg = messages(feed).single()
        val chat = open(feed)
        val view = chat.row(msg.id).all(TextView::class.java).first { it.text.contains("example.com") }
        val span = (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java).first()
        span.onClick(view)
        // The span may start the activity through the application or through the activity, so both
        // shadows are checked.
        val intent = shadowOf(app).nextStartedActivity ?: shadowOf(chat.activity).nextStartedActivity
        assertNotNull(intent)
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // The extra holds the link exactly as written in the text, with no scheme added.
        assertEquals("www.example.com/page", intent.getStringExtra("url"))
        // the page is loaded over https
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // The web activity adds https before loading, so the WebView's last URL is the secure form
        // of the link.
        assertEquals("https://www.example.com/page", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
