/*
 * Checks under Robolectric that a TestChatFragment, added to a bare AppCompatActivity, lists two
 * sample messages: an image message, then a text message, each with its formatted time. It also
 * checks that a long press on the text message's body opens a context menu dialog with four
 * entries in a fixed order. Rows are searched by view type with the all extension rather than by
 * id, so the checks hold however deeply the row layout nests its views.
 */
package com.caltenix.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.caltenix.ui.dialog.MsgContextMenuDialog
import com.caltenix.ui.utils.DateUtils
import com.caltenix.ui.utils.EmojiHelper
import com.caltenix.ui.widgets.MessageImageView
import com.caltenix.ui.widgets.MsgContextMenuItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TestChatFragmentTest {


    @Test
    fun showsTheSampleMessagesAndLongPressOpensTheirMenu() {
        // as MainApplication does before any Emoji view
        EmojiHelper.install()
        // setup() drives the activity through create, start and resume, so android.R.id.content
        // exists before the fragment transaction uses it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TestChatFragment()).commitNow()
        // Work posted to the main looper while the fragment is created runs only once the paused
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.rv_msg_list)
        assertEquals(2, list.adapter!!.itemCount)
        // The !! fails the test if a row has not been bound and laid out yet.
        val imageRow = list.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        val textRow = list.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup
        assertTrue(imageRow.all(MessageImageView::class.java).isNotEmpty())
        val imageTexts = imageRow.all(TextView::class.java).map { it.text.toString() }
        // The expected text comes from DateUtils.formatChatTime itself, so the check follows the
        // formatter's output rather than a fixed string; the list of texts is the failure message.
        assertTrue(imageTexts.toString(), DateUtils.formatChatTime(1761204705301) in imageTexts)
        val texts = textRow.all(TextView::class.java).map { it.text.toString() }
        assertTrue(texts.toString(), texts.any { it.contains(";ouihb;oaiwehd;iowejhf;") })
        assertTrue(texts.toString(), DateUtils.formatChatTime(1761115610489) in texts)

        textRow.findViewById<View>(R.id.im_msg_wrapper_body).performLongClick()
        // The cast fails the test if the long press showed some other dialog, or none.
        val menu = ShadowDialog.getLatestDialog() as MsgContextMenuDialog
        assertTrue(menu.isShowing)
        // The menu lives in the dialog's own window, a view tree apart from the activity; each
        // item's label is the joined text of the TextViews inside it.
        val items = (menu.window!!.decorView as ViewGroup).all(MsgContextMenuItem::class.java)
            .map { it.all(TextView::class.java).joinToString { t -> t.text } }
        assertEquals(listOf("Reply", "Copy", "Edit", "Delete"), items)
    }
}
