/*
 * Renders a pinned text or rich-text message as styled text with clickable mentions and web links.
 * The init block fixes the font, colors and line height and turns on URL auto-linking. bind
 * extracts the text and the mentioned user ids, builds spans through MentionUtils, and routes
 * mention taps to onMentionClick.
 */
package com.caltenix.ui.widgets.pin

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.tortara.sdk.bean.msg.RichTextMessage
import com.tortara.sdk.bean.msg.TextMessage
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.MentionUtils
import com.caltenix.ui.utils.setFontWeight
import com.caltenix.ui.utils.setLineHeightDp

class PinTextMessageView(context: Context) : TextView(context) {
    
    // 点击 @用户 时的回调 (由外部设置，接收 userId)
    var onMentionClick: ((String) -> Unit)? = null

    init {
        // 默认样式配置
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(ContextCompat.getColor(context, com.caltenix.ui.R.color.content_con_main))
        setLinkTextColor(ContextCompat.getColor(context, com.caltenix.ui.R.color.im_link_blue))
        // A font load failure is only logged, and the default typeface stays in place.
        try {
            typeface = ResourcesCompat.getFont(context, com.caltenix.ui.R.font.avertastdpe_regular)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setFontWeight(FontWeight.MediumBold)
        setLineHeightDp(20)

        setLinksClickable(true)
        setAutoLinkMask(Linkify.WEB_URLS)
        // A transparent highlight hides the press tint when a link is tapped.
        setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * 统一绑定文本消息：支持 @用户 解析
     */
    fun bind(msg: Msg) {
        val messageProto = msg.message.msg
        // Any other message type yields null text and null ids, which are passed to
        // renderTextWithMentions unchanged.
        val (text, atUserIds) = when (messageProto) {
            is TextMessage -> messageProto.text to messageProto.atUserIds
            is RichTextMessage -> messageProto.text to messageProto.atUserIds
            else -> null to null
        }

        val spannedText = MentionUtils.renderTextWithMentions(
            context = context,
            text = text,
            atUserIds = atUserIds,
            onMentionClick = { _, userId ->
                if (userId != null) {
                    // onMentionClick is read at tap time, so a callback set after bind still
                    // applies; taps with a null user id are dropped.
                    onMentionClick?.invoke(userId)
                }
            }
        )

        this.text = spannedText
        // Without LinkMovementMethod, the clickable spans would not receive touches.
        this.movementMethod = LinkMovementMethod.getInstance()
    }
}
