/*
 * A drag is recognised only from vertical movement beyond the touch slop. Once it passes,
 * onInterceptTouchEvent takes the gesture from the children, and onTouchEvent then moves and
 * shrinks every child with the finger. The moving flag links the phases: it is set on the first
 * move past the slop and cleared on up or cancel. Clearing it either finishes the activity or
 * animates the children back. Offsets use raw screen coordinates, so moving the children does not
 * shift the measured distance.
 */
package com.caltenix.ui.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Lets the preview be dragged with a finger. Letting go after a drag of more than a quarter of
 * the height closes the activity; a shorter drag springs back. The listener hears when moving
 * starts and stops, when the activity is closed this way and when the view goes away.
 */
class SmartTouchLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface onEventListener {
        fun onActivityFinish()
        fun onMoveStateChange(moving: Boolean?)
        fun onViewDestroy()
    }

    private var listener: onEventListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var moving = false

    fun setEventListener(listener: onEventListener?) {
        this.listener = listener
    }

    /**
     * Only a vertical move past the slop is intercepted, so taps and horizontal gestures still
     * reach the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.rawY - downY) > touchSlop) return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Returning true on down keeps the following moves coming to this view when no child
            // has taken the touch.
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downY
                if (!moving && abs(dy) > touchSlop) {
                    moving = true
                    listener?.onMoveStateChange(true)
                }
                // Once moving, the horizontal offset follows the finger freely, but only the
                // vertical distance decides when moving starts and whether the activity closes.
                if (moving) moveChildren(event.rawX - downX, dy)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (moving) {
                    moving = false
                    // A cancel always springs back, even past the threshold. With a height of 2000
                    // px, an up 600 px from the start closes the activity, while an up at 400 px
                    // springs back.
                    if (abs(event.rawY - downY) > height / 4f && event.actionMasked == MotionEvent.ACTION_UP) {
                        listener?.onActivityFinish()
                        (context as? Activity)?.run {
                            finish()
                            // Fades out instead of using the default close transition.
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }
                    } else {
                        for (i in 0 until childCount) {
                            getChildAt(i).animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).start()
                        }
                        listener?.onMoveStateChange(false)
                    }
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun moveChildren(dx: Float, dy: Float) {
        // The further the drag, the smaller the image, down to half its size.
        val scale = 1f - (abs(dy) / height.coerceAtLeast(1)).coerceAtMost(0.5f)
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                translationX = dx
                translationY = dy
                scaleX = scale
                scaleY = scale
            }
        }
    }

    /**
     * Runs as the view leaves its window, for example when its activity is destroyed.
     */
    override fun onDetachedFromWindow() {
        listener?.onViewDestroy()
        super.onDetachedFromWindow()
    }
}
