/*
 * Holds one target view and undoes its highlight when the animation it listens to stops.
 */
package com.caltenix.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.view.View

/**
 * 消息高亮动画的监听器。
 * 动画结束时清除背景色并移除 Tag 标记，动画取消时只清除背景色。
 */
class HighlightAnimatorListener(
    private val targetView: View
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        targetView.setBackgroundColor(Color.TRANSPARENT)
        // Setting the tag to null removes the highlight marker stored under
        // R.id.im_msg_highlight_view.
        targetView.setTag(R.id.im_msg_highlight_view, null)
    }

    override fun onAnimationCancel(animation: Animator) {
        targetView.setBackgroundColor(Color.TRANSPARENT)
    }
}
