package com.caltenix.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The send state beside a message bubble: nothing once sent, a red "!" mark after a failed send
 * (tapping it resends), a grey ring while sending.
 */
class MsgSendStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var status: Boolean? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    init {
        isClickable = true
    }

    /**
     * true: sent, hidden; false: failed; null: sending.
     */
    fun setStatus(sent: Boolean?) {
        status = sent
        visibility = if (sent == true) GONE else VISIBLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy)
        if (status == false) {
            paint.style = Paint.Style.FILL
            paint.color = Color.rgb(0xE5, 0x39, 0x35)
            canvas.drawCircle(cx, cy, r, paint)
            paint.color = Color.WHITE
            paint.textSize = r * 1.4f
            paint.isFakeBoldText = true
            canvas.drawText("!", cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
        } else if (status == null) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = r / 5
            paint.color = Color.GRAY
            canvas.drawCircle(cx, cy, r - paint.strokeWidth, paint)
        }
    }
}
