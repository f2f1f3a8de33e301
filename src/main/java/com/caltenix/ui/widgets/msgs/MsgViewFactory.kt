/*
 * Maps a message's type id to the row view that renders it. Type 13 becomes a CustomMessageView
 * only when the Msg reports custom support, and any unlisted id gets an UnknownMessageView.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import com.caltenix.ui.bean.msg.Msg

object MsgViewFactory {
    fun getView(context: Context, msg: Msg): IMMessageView {
        return when (msg.message.messageTypeId) {
            0 -> TextMessageView(context)
            8 -> RichTextMessageView(context)
            1 -> ImageMessageView(context)
            3 -> VoiceMessageView(context)
            5 -> FileMessageView(context)
            9 -> ContactMessageView(context)
            13 -> {
                getCustomMsgView(context, msg)
            }
            else -> UnknownMessageView(context)
        }
    }

    private fun getCustomMsgView(context: Context, msg: Msg): IMMessageView {
        return if (!msg.isSupportCustom) UnknownMessageView(context) else CustomMessageView(context)
    }
}
