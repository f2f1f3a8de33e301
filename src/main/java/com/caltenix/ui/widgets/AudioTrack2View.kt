/*
 * Draws the audio_track drawable scrolled sideways by `progress`, with a second copy filling the
 * gap so the strip wraps around. The start method drives `progress` with the view's property
 * animator, and each change redraws the view.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.caltenix.ui.R

class AudioTrack2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress: Float = 0f
        set(value) {
            field = value
            // Redraw on every change so the animation update listener only has to assign the
            // value.
            invalidate()
        }


    private val trackDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.audio_track)


    fun start(durationInMills: Int) {
        animate().setUpdateListener {
            val v = (it.animatedValue as Float)
            // The value falls as the animated value rises, so the strip slides left.
            progress = 1.0f - v
        }.setDuration(durationInMills.toLong()).start()
    }

    fun stop() {
        animate().cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        trackDrawable?.apply {
            // With width 100 and progress 0.25, the first copy covers 25..125 and the second
            // covers -75..25.
            setBounds(
                (progress * width).toInt(),
                0,
                ((progress + 1) * width).toInt(),
                height,
            )
            draw(canvas)

            if (progress > 0) {
                setBounds(
                    ((progress - 1) * width).toInt(),
                    0,
                    (progress * width).toInt(),
                    height
                )
            }
            draw(canvas)
        }

    }

}
