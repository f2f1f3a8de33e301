/*
 * An edit text that draws six rounded boxes and puts a star in each box that holds a character, in
 * place of the typed text. Each constructor caps input at PASS_LENGTH with a length filter and
 * lets the soft keyboard open on focus. This keeps the number of boxes drawn by onDraw equal to
 * the length the field accepts.
 */
package com.veltator.dc.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.InputFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.veltator.dc.R
import com.veltator.dc.utils.DisplayUtils

import kotlin.math.abs

/**
 * PasswordView is a widget for input password, generally it consists six characters.
 */
class PasswordView : AppCompatEditText {
    companion object {
        const val PASS_LENGTH = 6
        const val SEC_PLACEHOLDER = "*"
    }

    private val borderActiveColor = ContextCompat.getColor(context, R.color.primaryA)
    private val borderColor = ContextCompat.getColor(context, R.color.dividerColor)
    /**
     * Stroke width in pixels. It also insets the drawing area on every side so the strokes stay
     * inside the view.
     */
    private val borderWidth = DisplayUtils.dp2px(context, 1.0f)
    private val radius = DisplayUtils.dp2px(context, 8.0f)
    private val textColor = ContextCompat.getColor(context, R.color.textColorPrimary)

    private val rect = RectF()
    private val textBounds = Rect()

    constructor(context: Context) : super(context) {
        if (isInEditMode) {
            setText("99")
        }
        showSoftInputOnFocus = true
        filters = arrayOf(InputFilter.LengthFilter(PASS_LENGTH))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            setText("99")
        }
        showSoftInputOnFocus = true
        filters = arrayOf(InputFilter.LengthFilter(PASS_LENGTH))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (isInEditMode) {
            setText("99")
        }
        showSoftInputOnFocus = true
        filters = arrayOf(InputFilter.LengthFilter(PASS_LENGTH))
    }

    override fun onDraw(canvas: Canvas) {
        // The width is split into 37.4 units: six boxes of 5.4 units plus five gaps of 1 unit.
        // With 374 px inside the borders, gapWidth (the gap) is 10 and boxWidth (each box) is 54.
        val gapWidth = (width - 2 * borderWidth) / 37.4f
        val boxWidth = 5.4f * gapWidth

        // Only the length of the text is used; its characters are never drawn.
        val pass = text?.toString() ?: ""

        var left = borderWidth
        val top = borderWidth
        val bottom = height - borderWidth
        for (i in 0 until PASS_LENGTH) {
            val right = left + boxWidth
            rect.set(left, top, right, bottom)

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderWidth
            // Uses <= so the filled boxes and the next empty one take the active colour. With two
            // characters, boxes 0 to 2 are active and boxes 3 to 5 use the divider colour.
            paint.color = if (i <= pass.length) borderActiveColor else borderColor
            canvas?.drawRoundRect(rect, radius, radius, paint)

            if (i < pass.length) {
                paint.style = Paint.Style.FILL
                paint.color = textColor
                paint.textAlign = Paint.Align.CENTER
                // Centres the star's glyph vertically on the middle of the view, then moves it
                // down by 15% of the text size.
                val y = height / 2 + abs(paint.ascent() + paint.descent()) / 2 + paint.textSize * 0.15f
                canvas?.drawText(SEC_PLACEHOLDER, (left + right) / 2, y, paint)
            }
            // Moves to the next box past one gap. After six boxes and five gaps this ends at the
            // right inner edge.
            left += boxWidth + gapWidth
        }
    }
}
