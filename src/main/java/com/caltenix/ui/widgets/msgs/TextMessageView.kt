/*
 * Renders a text message in a custom TextView that shows mention spans and clickable web links,
 * and passes long presses to the parent view. After a long press, the touch-up is swallowed so no
 * click or link fires. setupMsg clears isMultiLine before the base setup runs. layoutFinish then
 * reads the measured line count and, if it changed, re-applies the constraints. When there are no
 * reactions, single-line text keeps the status view beside it, while wrapped text puts the status
 * view below it, right-aligned.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.tortara.sdk.bean.msg.TextMessage
import com.tortara.sdk.util.SdkLog
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.MentionUtils
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.setFontWeight
import com.caltenix.ui.utils.setLineHeightDp

open class TextMessageView : BaseContentMessageView<TextView> {
    /**
     * Holds whether the last measured text wrapped to more than one line. Both layoutViews and
     * layoutStatusView read it to choose an arrangement, and only layoutFinish updates it.
     */
    private var isMultiLine: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onCreateContentView(): TextView {
        return object : TextView(context) {
            /**
             * Set by performLongClick and cleared on each ACTION_DOWN, so it only describes the
             * current gesture.
             */
            private var isLongPressTriggered = false

            override fun performLongClick(): Boolean {
                isLongPressTriggered = true
                return super.performLongClick()
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                // 当触摸事件为按下时，重置标记
                if (event.action == MotionEvent.ACTION_DOWN) {
                    isLongPressTriggered = false
                }
                // 当触摸事件为抬起时，判断是否触发了长按
                if (event.action == MotionEvent.ACTION_UP && isLongPressTriggered) {
                    // Returning without calling super also skips TextView's movement-method
                    // handling, so a link under the finger is not opened when a long press ends.
                    isLongPressTriggered = false
                    // 不再触发自身的 onClickListener，直接返回true消耗事件
                    return true
                }
                return super.onTouchEvent(event)
            }
        }.apply {
            // 文本默认属性
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.content_con_main))
            //设置链接文本颜色
            setLinkTextColor(ContextCompat.getColor(context, R.color.im_link_blue))
            // 去除点击链接时背景高亮
            highlightColor = Color.TRANSPARENT
            // ConstraintLayout 约束
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // If the font fails to load, the stack trace is printed and the view keeps its default
            // typeface.
            try {
                typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setFontWeight(FontWeight.MediumBold)
            setLineHeightDp(20)
            //使内容支持点击
            linksClickable = true
            // The parent handles the long press. If the parent is not a View, the listener returns
            // false, leaving the event unconsumed.
            setOnLongClickListener {
                (parent as? View)?.performLongClick() ?: false
            }
        }
    }

    override fun setupMsg(msg: Msg, showProfile: Boolean, isGroup: Boolean) {
        // Recycled views may carry the previous message's multi-line state. Resetting it first
        // makes the new message start from the single-line arrangement until layoutFinish measures
        // it.
        isMultiLine = false
        super.setupMsg(msg, showProfile, isGroup)
    }

    override fun onBody(msg: Msg) {
        // Throws ClassCastException if the payload is not a TextMessage.
        val textMessage = msg.message.msg as TextMessage
        val spannable = MentionUtils.renderTextWithMentions(
            context,
            textMessage.text,
            textMessage.atUserIds
        ) { content, userId ->
            SdkLog.d("Mention clicked: content=$content, userId=$userId")
            // Mentions with a null userId are only logged, and nothing happens if no
            // onMentionClick handler is set.
            userId?.let { onMentionClick?.invoke(it) }
        }
        // Linkify.addLinks needs a Spannable, so other CharSequences are copied into a
        // SpannableString, which keeps their spans.
        val spannableString = if (spannable is Spannable) spannable else SpannableString(spannable)
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)
        contentView.text = spannableString
        // Without LinkMovementMethod, neither the mention spans nor the URL spans receive taps.
        contentView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun layoutViews() {
        super.layoutViews()
        val tv = contentView
        val params = contentView.layoutParams as ConstraintLayout.LayoutParams
        // With constrainedWidth and WRAP_CONTENT, the text wraps inside its constraints instead of
        // growing past them.
        params.constrainedWidth = true
        params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        // In the single-line case with no reactions, the text ends at the status view's start,
        // forming a packed chain with bias 0 at the leading edge. Otherwise the text may extend to
        // the parent's end.
        if (!hasReaction() && !isMultiLine) {
            params.endToStart = statusView.id
            params.endToEnd = ConstraintSet.UNSET
            params.horizontalChainStyle = ConstraintSet.CHAIN_PACKED
            params.horizontalBias = 0.0f
        } else {
            params.endToStart = ConstraintSet.UNSET
            params.endToEnd = ConstraintSet.PARENT_ID
            params.horizontalChainStyle = ConstraintSet.UNSET
            params.horizontalBias = 0.0f
        }
        tv.layoutParams = params
    }

    override fun layoutStatusView() {
        val params = statusView.layoutParams as ConstraintLayout.LayoutParams
        if (hasReaction()) {
            // The !! assumes reactionViews is non-null whenever hasReaction() is true.
            params.topToBottom = reactionViews!!.id
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.topMargin = SizeUtils.dp2Px(context, 4)
            params.startToEnd = ConstraintLayout.LayoutParams.UNSET
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.horizontalBias = 1.0f
        } else if (isMultiLine) {
            params.topToBottom = contentView.id
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.topMargin = 0
            params.startToEnd = ConstraintLayout.LayoutParams.UNSET
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.horizontalBias = 1.0f
        } else {
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET
            // Single-line text shares a baseline row with the status view, which is bottom-aligned
            // to the text and placed after it.
            params.bottomToBottom = contentView.id
            params.topMargin = 0
            params.startToEnd = contentView.id
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.horizontalBias = 0.5f
        }
        statusView.layoutParams = params
    }

    override fun layoutFinish() {
        super.layoutFinish()
        // With reactions, the status view always sits under the reactions, so the line count is
        // not checked.
        if (hasReaction()) return
        val lineCount = contentView.lineCount
        val willBeMultiLine = lineCount > 1
        // Example: text that measures 2 lines while isMultiLine is false flips the flag and
        // re-lays out. The next pass still measures 2, so nothing changes and the layout does not
        // loop.
        if (willBeMultiLine != isMultiLine) {
            isMultiLine = willBeMultiLine
            // 重新布局内容和状态
            layoutViews()
            requestLayout()
        }
    }

}
