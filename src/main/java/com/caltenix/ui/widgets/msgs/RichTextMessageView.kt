/*
 * Renders rich text messages with TextMessageView's layout, but replaces the body with text whose
 * mentions forward their uid to onMentionClick. LinkMovementMethod lets those spans react to taps.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import com.tortara.sdk.bean.msg.RichTextMessage
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.MentionUtils

class RichTextMessageView : TextMessageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBody(msg: Msg) {
        val message = msg.message.msg as RichTextMessage
        val spannedText = MentionUtils.renderTextWithMentions(
            context,
            message.text,
            null,
            { _, uid ->
                uid?.let { onMentionClick?.invoke(it) }
            }
        )
        // Plain results are wrapped in a SpannableString, so the text view always receives a
        // Spannable.
        val finalSpannable = if (spannedText is Spannable) {
            spannedText
        } else {
            SpannableString(spannedText)
        }
        contentView.text = finalSpannable
        contentView.movementMethod = LinkMovementMethod.getInstance()
    }
}
