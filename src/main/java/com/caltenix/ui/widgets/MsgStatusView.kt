/*
 * setMsg is the only method that reads a message. It formats the time from sendMilliAt, falling
 * back to uiTimestamp, and shows the tick only for the user's own messages whose send succeeded.
 * Both child TextViews are built in code at 11 sp, with the tick placed after the time and a 2 dp
 * gap between them.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.DateUtils
import com.caltenix.ui.utils.SizeUtils

/**
 * The time of a message in its bubble, and for own sent messages a tick: one when sent, two
 * once read.
 */
class MsgStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val timeView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
    }
    private val tickView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(timeView)
        addView(tickView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = SizeUtils.dp2Px(context, 2)
        })
    }

    fun setMsg(msg: Msg) {
        val message = msg.message
        timeView.text = DateUtils.formatChatTime(message.sendMilliAt ?: message.uiTimestamp)
        setTextColor(R.color.content_sub)
        // isSendSuccessful is nullable, and only true shows the tick, so a pending or failed send
        // shows just the time.
        if (msg.isSelf && msg.isSendSuccessful == true) {
            tickView.visibility = VISIBLE
            // U+2713 is a check mark: one when sent and two once read, with the read pair also
            // taking the theme colour.
            tickView.text = if (message.isRead) "\u2713\u2713" else "\u2713"
            setImageColor(if (message.isRead) R.color.content_con_theme else R.color.content_sub)
        } else {
            tickView.visibility = GONE
        }
    }

    /**
     * Takes a color resource id, not a color value; setMsg resets the time colour on every bind,
     * which overrides any earlier call.
     */
    fun setTextColor(colorRes: Int) {
        timeView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setImageColor(colorRes: Int) {
        tickView.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
