/*
 * Listens to an animation driving the pager so that the fake drag it started is ended once the
 * animation stops.
 */
package com.caltenix.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.viewpager2.widget.ViewPager2

/**
 * 动画结束或取消时，结束 ViewPager2 的 FakeDragging 状态
 */
class ChatFragmentPagerAnimationListener(
    private val pager: ViewPager2
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (pager.isFakeDragging) pager.endFakeDrag()
    }

    /**
     * Cancellation needs the same cleanup, so a cancelled animation also leaves no fake drag
     * active.
     */
    override fun onAnimationCancel(animation: Animator) {
        if (pager.isFakeDragging) pager.endFakeDrag()
    }
}
