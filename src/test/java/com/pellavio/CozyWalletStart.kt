/*
 * Walks the app's start-up end to end, printing what it sees rather than asserting. MainActivity
 * is launched, and a JsApp stands in for the JS side, calling ToolModule and IMModule methods
 * through promises as a JS app would. Two users are logged in one after another, so that alice can
 * find bob, send him a contact request and open a local feed with him. The chat view is then
 * mounted for that feed, and a message is typed and sent through it. More view managers are
 * mounted and their state printed, then hidden, so the screenshot of the decor view shows the chat
 * alone.
 */
package com.pellavio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.caltenix.ui.widgets.TextInputView
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.pellavio.rn.IMModule
import com.pellavio.rn.ToolModule
import com.pellavio.rn.widgets.DragProgressBar
import com.pellavio.rn.widgets.QrCodeView
import com.pellavio.rn.widgets.RNFieldView
import com.pellavio.rn.widgets.RNFragmentContainer
import com.pellavio.rnshadows.JsSide
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: MainApplication, then MainActivity with its splash, then the part of the JS app (JsApp)
 * calling the native modules and mounting the native views. Prints each result and event and saves
 * a screenshot of MainActivity with the chat view in target/start/main-activity.png.
 * Run: mvn -B -o test -Dtest=CozyWalletStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class CozyWalletStart {
    /**
     * Depth-first search that tests this view first, then each child in order; it returns the
     * first view of the type, or null when none matches.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    @Test
    fun start() {
        // Prints each event native code sends to JS as it arrives; the total printed at the end is
        // read from JsSide.calls.
        JsSide.listener = { println("JS event <- ${it.module}.${it.method} ${it.args}") }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("started ${activity.application.javaClass.simpleName}, ${activity.javaClass.simpleName}")
        val js = JsApp(activity)
        println("native modules: ${js.modules.keys}; view managers: ${js.viewManagers.keys}")
        val tool = js.module<ToolModule>()
        val im = js.module<IMModule>()
        fun show(what: String, p: Any?) = println("$what -> $p")

        show("ToolModule.constants", tool.constants)
        // js.call hands the method a new JsPromise and waits for it to settle, so each line prints
        // the settled promise.
        show("ToolModule.setCurrentTheme(1)", js.call { tool.setCurrentTheme("1", it) })
        show("ToolModule.getTheme", js.call { tool.getTheme(it) })
        show("ToolModule.hasDWallet", js.call { tool.hasDWallet(it) })
        show("ToolModule.finishLoadingJs", js.call { tool.finishLoadingJs(it) })

        // bob logs in only so his id can be read from getMe; logging out and in as alice makes the
        // later calls act as alice towards bob.
        show("IMModule.login(bob)", js.call { im.login("bob", it) })
        val bob = JSONObject(js.call { im.getMe(it) }.value as String)
        show("IMModule.logout", js.call { im.logout(it) })
        show("IMModule.login(alice)", js.call { im.login("alice", it) })
        val me = JSONObject(js.call { im.getMe(it) }.value as String)
        show("IMModule.getMe", me)
        val bobId = bob.get("id").toString()
        show("IMModule.searchContact(bob)", js.call { im.searchContact("", "bob", it) })
        show("IMModule.contactRequest(bob)", js.call { im.contactRequest(bobId, 1, it) })
        val feed = JSONObject(js.call { im.createLocalFeed(bobId, it) }.value as String)
        show("IMModule.createLocalFeed(bob)", feed)
        val feedId = feed.get("id").toString()

        // componentWidth and componentHeight are in dp, and mount multiplies them by the display
        // density. At xhdpi (2.0) the container is 720 by 1320 px.
        val chat = js.mount<RNFragmentContainer>("IMChatView", mapOf(
            "feedId" to feedId, "receiverUserName" to "bob", "userId" to bobId, "receiveUserAvatar" to "",
            "cwalletId" to "cw-bob", "chatType" to 1, "componentWidth" to 360.0, "componentHeight" to 660.0
        ))
        // Idling 500 ms runs 31 frames of 16 ms (500/16 rounds down) to give the fragment time to
        // add its input view; the !! below fails if it is still absent.
        js.idle(500)
        val input = chat.find(TextInputView::class.java)!!
        input.editText.setText("Hello Bob, lunch at noon?")
        // The message is sent through the chat UI, not IMModule; the 800 ms idle lets it land
        // before the feed count and feed list are read.
        input.btnSend.performClick()
        js.idle(800)
        show("IMModule.getFeedCount", js.call { im.getFeedCount("__system_all__", it) })
        show("IMModule.getAllFeeds", js.call { im.getAllFeeds("__system_all__", it) })
        show("IMModule.getAllContacts", js.call { im.getAllContacts(0, it) })
        // The argument is shaped like the JS one: a group name and a list of member ids.
        val group = js.call { im.createGroupChat(JavaOnlyMap.of("group_name", "Lunch", "chatter_id_list", JavaOnlyArray.of(bobId)), it) }
        show("IMModule.createGroupChat", group)
        show("IMModule.getGroupList", js.call { im.getGroupList(it) })
        show("IMModule.searchInnerMessage(lunch)", js.call { im.searchInnerMessage(JavaOnlyMap.of("feed_id", feedId, "keyword", "lunch"), it) })
        show("IMModule.fetchOnlineStatus", js.call { im.fetchOnlineStatus(JavaOnlyArray.of(bobId), it) })

        // With no componentWidth prop, the width stays at mount's default of -1, which is
        // MATCH_PARENT; the height is taken as px.
        val pins = js.mount<RNFragmentContainer>("IMPinMessagesView", mapOf("feedId" to feedId, "targetMsgId" to null), height = 400)
        val bar = js.mount<DragProgressBar>("CZRNDragBarView", mapOf("value" to 40), height = 160)
        val qr = js.mount<QrCodeView>("CZRNQRView", mapOf("code" to "cozywallet://pay?to=$bobId"), 400, 400)
        val field = js.mount<RNFieldView>("CZRNFieldView", mapOf(
            "fieldText" to "12.50", "fieldTextColor" to "#1A73E8", "fieldFontSize" to 18.0, "fieldIsEditing" to true
        ), height = 160)
        js.idle(300)
        println("IMPinMessagesView fragment: ${activity.supportFragmentManager.findFragmentById(pins.id)}")
        println("CZRNDragBarView progress ${bar.progress}; CZRNQRView ${qr.drawable?.intrinsicWidth}px; CZRNFieldView '${field.text}'")

        // Hiding the four extra views leaves only the chat container in the root for the
        // screenshot.
        for (v in listOf(pins, bar, qr, field)) v.visibility = View.GONE
        val decor = activity.window.decorView
        // GraphicsMode NATIVE makes draw render real pixels, so the bitmap, sized to the decor
        // view, holds an actual image of the screen.
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(shot))
        // The path is relative to the working directory; mkdirs creates target/start when it is
        // missing.
        val png = File("target/start/main-activity.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath} (${shot.width}x${shot.height})")
        println("JS events received: ${JsSide.calls.size}")
    }
}
