/*
 * Draws a ring chart: a background circle in the bg4 colour with one coloured arc per asset. Each
 * arc spans its percent of 360 degrees and starts where the previous arc ended. setAssets replaces
 * the data and runs a 400 ms animator from 0 to 1. Its value, stored in animValue, turns the first
 * arc's start from 0 degrees (three o'clock) to -90 degrees (twelve o'clock), and each update
 * invalidates so onDraw redraws. Width sets the size: onMeasure makes the view square, and the
 * radius is inset by half the stroke.
 */
package com.veltator.dc.widgets

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.veltator.dc.R

class AssetStatisticsChart : View {
    /**
     * percent is a fraction of the full circle, so 0.25f draws a 90 degree arc; the values are not
     * checked to sum to 1.
     */
    data class Asset(val percent: Float, @ColorInt val color: Int)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgColor = ContextCompat.getColor(context, R.color.bg4)
    private val assets = mutableListOf<Asset>()
    private val animator: ValueAnimator
    private var animValue: Float = 0.0f
    /**
     * Read only in the three-argument constructor, so a chart built with the one-argument
     * constructor draws with stroke width 0.
     */
    private var strokeWidth = 0.0f

    constructor(context: Context) : super(context) {
        if (isInEditMode) {
            // Sample data for the layout editor preview.
            assets.add(Asset(0.5f, Color.BLACK))
            assets.add(Asset(0.2f, Color.BLUE))
            assets.add(Asset(0.3f, Color.GREEN))
        }

        animator = ObjectAnimator.ofFloat(0.0f).apply {
            duration = 400
            addUpdateListener {
                animValue = it.animatedValue as Float
                invalidate()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (isInEditMode) {
            // Sample data for the layout editor preview.
            assets.add(Asset(0.5f, Color.BLACK))
            assets.add(Asset(0.2f, Color.BLUE))
            assets.add(Asset(0.3f, Color.GREEN))
        }

        animator = ObjectAnimator.ofFloat(0.0f).apply {
            duration = 400
            addUpdateListener {
                animValue = it.animatedValue as Float
                invalidate()
            }
        }

        context.obtainStyledAttributes(attrs, R.styleable.AssetStatisticsChart)?.also {
            strokeWidth = it.getDimension(R.styleable.AssetStatisticsChart_strokeWidth, 0.0f)
        }?.recycle()
    }

    /**
     * Copies the entries, so later changes to the caller's list don't alter the chart.
     */
    fun setAssets(data: List<Asset>) {
        assets.clear()
        assets.addAll(data)
        // Cancelling first lets each new call restart the rotation from 0 instead of continuing an
        // earlier run.
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.setFloatValues(0f, 1f)
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        var startAngle = (-90f) * animValue
        val cy = canvas.height / 2.0f
        val cx = canvas.width / 2.0f
        val radius = cx - strokeWidth / 2

        paint.color = bgColor
        canvas.drawCircle(cx, cy, radius, paint)

        for (a in assets) {
            if (a.percent > 0.0f) {
                // With percents 0.5, 0.2, 0.3 and animValue 1, the arcs run from -90 sweeping 180,
                // from 90 sweeping 72, and from 162 sweeping 108. Entries at zero or below are
                // skipped and leave no gap.
                val angle = 360f * a.percent
                paint.color = a.color
                canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, startAngle, angle, false, paint)
                startAngle += angle
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Keep the view square.
        val size = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(size, size)
    }

}
