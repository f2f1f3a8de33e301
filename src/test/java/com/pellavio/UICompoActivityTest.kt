/*
 * Drags the DragProgressBar in UICompoActivity from near its left edge to its middle with
 * synthetic touch events, then checks that the label beside it shows the new progress.
 */
package com.pellavio

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.pellavio.rn.widgets.DragProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UICompoActivityTest {
    @Test
    fun draggingTheBarShowsTheNewProgress() {
        val activity = Robolectric.buildActivity(UICompoActivity::class.java).setup().get()
        val bar = activity.findViewById<DragProgressBar>(R.id.dragProgressBar)
        val text = activity.findViewById<TextView>(R.id.progressText)
        // Before any touch, the label shows progress 0.
        assertEquals("当前进度: 0", text.text.toString())
        val now = SystemClock.uptimeMillis()
        // Every event uses the bar's vertical centre so it lands inside the bar; x moves from 10
        // px to half the width.
        val y = bar.height / 2f
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.width / 2f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.width / 2f, y, 0))

        assertEquals("当前进度: ${bar.progress}", text.text.toString())
        // Half the width should give about 50; the range allows for how the bar maps x to a value
        // rather than pinning it to exactly 50.
        assertTrue("progress ${bar.progress}", bar.progress in 45..56)
    }
}
