/*
 * Sizes a pinned image message from the screen width, then hands it to setupMsg.
 */
package com.caltenix.ui.widgets.pin

import android.content.Context

import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.widgets.MessageImageView

class PinImageMessageView(context: Context) : MessageImageView(context) {

    fun bind(msg: Msg) {
        // On a 1080 px wide screen, maxWidth is 378 and maxHeight is 567.
        val maxWidth = (resources.displayMetrics.widthPixels * 0.35f).toInt()
        val maxHeight = (maxWidth * 1.5).toInt()
        setupMsg(msg, 8, maxWidth, maxHeight)
    }
}
