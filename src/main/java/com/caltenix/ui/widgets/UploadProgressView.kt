/*
 * Draws upload progress as a pie. One Paint draws both an outlined circle and a filled wedge whose
 * sweep follows progress.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.caltenix.ui.R
import com.caltenix.ui.utils.SizeUtils

class UploadProgressView : View {

    /**
     * The outline and the wedge share this paint, so both use the same colour. The 1dp stroke
     * width affects only the outline.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.line_melter)
        strokeWidth = SizeUtils.dp2Px(context, 1f)
    }

    var progress: Float? = 0f
    set(value) {
        field = value
        // Each new value triggers a redraw.
        invalidate()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while progress is null or zero. Values above 0.99 count as finished, so
        // the circle disappears just before it would fill.
        if (progress == null || progress == 0f || progress!! > 0.99f) {
            canvas.drawColor(Color.TRANSPARENT)
            return
        }
        val widthFloat = width.toFloat()
        val heightFloat = height.toFloat()

        paint.style = Paint.Style.STROKE
        canvas.drawArc(0f, 0f, widthFloat, heightFloat, 0f, 360f, false, paint)

        paint.style = Paint.Style.FILL
        // useCenter set to true makes a pie slice that starts at 3 o'clock and sweeps clockwise.
        // For example, a progress of 0.25 gives a 90° wedge.
        canvas.drawArc(0f, 0f, widthFloat, heightFloat, 0f, 360f * progress!!, true, paint)
    }
}
