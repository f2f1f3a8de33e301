/*
 * Reveals its text one character per addProgress call, as in a typing effect. Each call bumps
 * progress and invalidates. onDraw then lays out only the first min(progress, text length)
 * characters with a StaticLayout in the configured color, in place of the TextView's own drawing.
 */
package com.veltator.dc.widgets.creating_progress

import android.content.Context
import android.graphics.Canvas
import android.text.StaticLayout
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.veltator.dc.R

import kotlin.math.min

class ProgressTextView : AppCompatTextView, Progress {
    constructor(context: Context) : super(context){
        // Runs after super, so this 26sp size overrides any textSize given in XML; the other
        // constructors repeat it.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ){
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
    }

    private var progress = 0
    /**
     * Resolved once at construction and applied to the paint on every draw.
     */
    private val cTextColor = ContextCompat.getColor(context, R.color.baseWhite)

    private fun setProgress(index: Int) {
        progress = index
        invalidate()
    }

    private val max: Int
        get() = text.length

    override fun addProgress(): Boolean {
        setProgress(progress + 1)
        // Returns true once every character is shown: for text "abc" the third call gives progress
        // 3 > 2. Further calls keep counting, but onDraw clamps to the length.
        return progress > max - 1
    }

    /**
     * super.onDraw is not called; lines wrap at the full view width and start at the canvas
     * origin.
     */
    override fun onDraw(canvas: Canvas) {
        // 设置文本颜色
        paint.color = cTextColor
        StaticLayout.Builder.obtain(
            text,
            0,
            min(progress, max),
            paint,
            width
        ).build().draw(canvas)
    }
}
