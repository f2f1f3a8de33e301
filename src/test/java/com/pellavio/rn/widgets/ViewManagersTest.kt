/*
 * Mounts native views through JsApp under their JS names, then checks that props reach each view
 * and that its events reach JsSide. The config fixes a 360x720 dp screen at xhdpi, which is a
 * density of 2, and native graphics, so bitmaps and layout sizes are real. find searches the view
 * tree for a view of a given type, and events turns the recorded payloads for one event name into
 * maps. Tests that count calls clear JsSide.calls first, so earlier recordings do not add to their
 * counts.
 */
package com.pellavio.rn.widgets

import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.caltenix.ui.widgets.TextInputView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.pellavio.JsApp
import com.pellavio.MainActivity
import com.pellavio.rn.IMModule
import com.pellavio.rnshadows.JsSide
import com.tortara.sdk.TypeX
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ViewManagersTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val js = JsApp(activity)

    /**
     * This is a depth-first search: the view itself is checked first, then each child subtree in
     * index order, and the first match wins. It returns null when nothing matches.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    /**
     * Each payload becomes a HashMap; a null payload stays null in the list.
     */
    private fun events(name: String) = JsSide.events(name).map { (it as ReadableMap?)?.toHashMap() }

    @Test
    fun theQrCodeIsDrawnFromItsText() {
        // The view is mounted at 400x400 so the code has room to draw.
        val qr = js.mount<QrCodeView>("CZRNQRView", mapOf("code" to "cozywallet://pay?to=1"), 400, 400)
        js.idle(50)
        val first = (qr.drawable as BitmapDrawable).bitmap
        js.update("CZRNQRView", qr, mapOf("code" to "cozywallet://pay?to=2"))
        js.idle(50)
        val second = (qr.drawable as BitmapDrawable).bitmap
        assertTrue(first.width > 0)
        // Different text must produce a different bitmap, so the image is redrawn on each update.
        assertFalse(first.sameAs(second))
        // A null code clears the image; the casts are nullable because the drawable or its bitmap
        // may be gone.
        js.update("CZRNQRView", qr, mapOf("code" to null))
        assertNull((qr.drawable as BitmapDrawable?)?.bitmap)
    }

    @Test
    fun theDragBarTakesItsValueAndReportsDragging() {
        JsSide.calls.clear()
        // A value of 40 sets progress to 40; the next update shows that 150 is clamped to 100.
        val bar = js.mount<DragProgressBar>("CZRNDragBarView", mapOf("value" to 40), height = 160)
        assertEquals(40, bar.progress)
        js.update("CZRNDragBarView", bar, mapOf("value" to 150))
        assertEquals(100, bar.progress)
        val now = SystemClock.uptimeMillis()
        val y = bar.height / 2f
        // The gesture presses near the left edge, drags to the middle and lifts, all at
        // mid-height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.width / 2f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.width / 2f, y, 0))
        assertEquals(1, JsSide.events("onSlidingStart").size)
        // Exactly one onSlidingEnd arrives, and its value equals the bar's final progress.
        val end = events("onSlidingEnd").single()!!
        assertEquals(bar.progress.toDouble(), (end["value"] as Number).toDouble(), 0.0)
        assertTrue(events("onValueChange").isNotEmpty())
        // Every recorded call has the bar's id as its first argument, so each event targets this
        // view.
        assertTrue(JsSide.calls.all { it.args[0] == bar.id })
    }

    @Test
    fun theFieldTakesItsPropsAndReportsEdits() {
        JsSide.calls.clear()
        // The color is read as RRGGBBAA: #11223380 becomes ARGB 0x80112233.
        val field = js.mount<RNFieldView>("CZRNFieldView", mapOf(
            "fieldText" to "12.5", "fieldTextColor" to "#11223380", "fieldFontName" to "DejaVuSansMono"
        ), height = 160)
        js.update("CZRNFieldView", field, mapOf("fieldIsEditing" to true))
        assertEquals("12.5", field.text.toString())
        assertEquals(0x80112233.toInt(), field.currentTextColor)
        // The named font was loaded, so the typeface is no longer the default.
        assertNotEquals(Typeface.DEFAULT, field.typeface)
        // a font that the app does not hold leaves the one it has
        val font = field.typeface
        js.update("CZRNFieldView", field, mapOf("fieldFontName" to "NoSuchFont"))
        assertEquals(font, field.typeface)
        assertEquals(1, JsSide.events("onFieldBeginEdit").size)
        // Appending gives "12.59", and the cursor is reported at 5, the end of the text.
        field.text!!.append("9")
        assertEquals("12.59", events("onFieldOnChange").last()!!["value"])
        assertEquals(5.0, (events("onCursorChange").last()!!["position"] as Number).toDouble(), 0.0)
        // new text keeps the cursor where it was relative to the end
        field.setSelection(2)
        js.update("CZRNFieldView", field, mapOf("fieldText" to "912.59", "fieldIsEditing" to false))
        assertEquals(3, field.selectionStart)
        assertEquals(1, JsSide.events("onFieldEndEdit").size)
    }

    @Test
    fun theChatViewShowsTheFeedAndSendsThroughIt() {
        // wren logs in only so its user id can be used as the peer; yara is the one logged in when
        // the feed is created.
        val im = js.module<IMModule>()
        js.call { im.login("wren", it) }
        val peer = JSONObject(js.call { im.getMe(it) }.value as String).get("id").toString()
        js.call { im.logout(it) }
        js.call { im.login("yara", it) }
        val feedId = JSONObject(js.call { im.createLocalFeed(peer, it) }.value as String).getString("id")
        // componentHeight is in dp: 600 at density 2 gives a container height of 1200 px.
        val chat = js.mount<RNFragmentContainer>("IMChatView", mapOf(
            "feedId" to feedId, "receiverUserName" to "wren", "userId" to peer, "chatType" to 1,
            "componentWidth" to 360.0, "componentHeight" to 600.0
        ))
        js.idle(300)
        // The chat fragment is placed in the container under the container's own view id.
        val fragment = activity.supportFragmentManager.findFragmentById(chat.id) as ChatFragmentImp
        assertEquals(feedId, fragment.requireArguments().getString("id"))
        assertEquals(1200, chat.height)
        val input = chat.find(TextInputView::class.java)!!
        input.editText.setText("see you at the station")
        // Text typed into the input and sent with the button must land in the feed; after idling,
        // a search for "station" finds exactly one message.
        input.btnSend.performClick()
        js.idle(500)
        val hits = JSONArray(js.call { im.searchInnerMessage(JavaOnlyMap.of("feed_id", feedId, "keyword", "station"), it) }.value as String)
        assertEquals(1, hits.length())
        // the chat's events reach JS through its container
        fragment.sendEvent("openUserPage", mapOf("userId" to peer))
        assertEquals(peer, events("openUserPage").last()!!["userId"])
        js.command("IMChatView", chat, "destroy", chat.id)
        // After the destroy command, nothing is left in the container.
        assertEquals(null, activity.supportFragmentManager.findFragmentById(chat.id))
        // a second chat view keeps its own props: the first is created again with the first's name
        js.mount<RNFragmentContainer>("IMChatView", mapOf("feedId" to feedId, "receiverUserName" to "zed", "userId" to peer))
        js.command("IMChatView", chat, "create", chat.id)
        val again = activity.supportFragmentManager.findFragmentById(chat.id) as ChatFragmentImp
        assertEquals("wren", again.requireArguments().getString("receiverName"))
    }

    @Test
    fun thePinViewShowsTheFeedsPinsAndTakesCommandsByNameOrNumber() {
        JsSide.calls.clear()
        // Mounting creates one pin fragment straight away.
        val pins = js.mount<RNFragmentContainer>("IMPinMessagesView", mapOf("feedId" to "1_1", "targetMsgId" to null), height = 400)
        fun count() = activity.supportFragmentManager.fragments.count { it is PinMessagesFragmentImp }
        assertEquals(1, count())
        js.command("IMPinMessagesView", pins, "create", pins.id)
        // The command "1" acts like "create", so commands are accepted by name or by number, and
        // the count reaches 3.
        js.command("IMPinMessagesView", pins, "1", pins.id)
        assertEquals(3, count())
        // PinMessagesFragment sends through TypeX, which hands on to the fragment's container
        TypeX.sendEvent("onPinMessages", mapOf<String, Any>("type" to 2))
        assertEquals(2.0, (events("onPinMessages").last()!!["type"] as Number).toDouble(), 0.0)
        // destroy removes one fragment; the count is checked after 200 ms of idling.
        js.command("IMPinMessagesView", pins, "destroy", pins.id)
        js.idle(200)
        assertEquals(2, count())
        // a second pin view keeps its own feed: the first is created again with the first's
        js.mount<RNFragmentContainer>("IMPinMessagesView", mapOf("feedId" to "2_2"), height = 400)
        js.command("IMPinMessagesView", pins, "create", pins.id)
        // The first container is recreated with its own feed "1_1", not the "2_2" of the later
        // mount.
        assertEquals("1_1", activity.supportFragmentManager.findFragmentById(pins.id)!!.requireArguments().getString("feedId"))
    }
}
