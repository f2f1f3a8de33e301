/*
 * Draws a row of rounded vertical bars whose relative heights come from `meta`, centred on the
 * view's middle line. The start method posts a Choreographer callback that invalidates the view
 * and re-posts itself, so the view redraws every frame until stop, or leaving the window, removes
 * it. While running, each bar's height is scaled by the sine of a shared angle. Stop resets that
 * angle and redraws the bars at their full static heights.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import androidx.core.content.ContextCompat
import com.caltenix.ui.R
import kotlin.math.sin

class AudioTrackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.content_con_theme)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var running = false

    private var angle = 0.0

    private val dif = 1.0


    /**
     * Re-posting inside doFrame keeps redraws going frame after frame, and removeFrameCallback in
     * stop or on detach from the window ends the loop.
     */
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            invalidate()
            Choreographer.getInstance().postFrameCallback(this)
        }
    }


    fun start() {
        running = true
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    fun isRunning() = running

    fun stop() {
        this.running = false
        angle = 0.0
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    override fun onDetachedFromWindow() {
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        super.onDetachedFromWindow()
    }



    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        val width = width.toFloat()
        val height = height.toFloat()
        // Each bar gets a slot of width/size, and the stroke fills half of it. With width 470 and
        // 47 entries, the stroke is 5 px and the bars sit 10 px apart.
        val itemHeight = width / meta.size / 2
        paint.strokeWidth = itemHeight


        meta.forEachIndexed { index, v ->
            val itemX = index * 2 * itemHeight

            // The largest entry in `meta` is 16, so that bar spans the full height.
            var itemY = height * v / 16f


            if (running) {
                // The angle steps once per bar and wraps at 2π. It carries over between frames, so
                // the wave shifts each redraw. A negative sine only swaps startY and stopY, and
                // the line length stays |itemY|.
                angle = (angle +  dif) % (360.0 * Math.PI / 180)
                itemY = itemY * sin(angle).toFloat()
            }

            val startX = itemX
            val stopX = itemX
            val startY = (height - itemY) / 2
            val stopY = (height + itemY) / 2
            canvas.drawLine(startX, startY, stopX, stopY, paint)
        }
    }

    companion object {
        private val meta = arrayOf(
            2, 2, 3, 9, 6, 3, 16, 9, 5, 2, 4,
            4, 5, 7, 2, 2, 4, 2, 7, 5, 4, 3,
            2, 2, 2, 3, 9, 3, 5, 8, 3, 5, 8,
            2, 2, 3, 6, 2, 1, 5, 6, 11, 3,
            2, 5, 1, 1

        )
    }

}
