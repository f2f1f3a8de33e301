/*
 * show builds a new binding and a new PopupWindow on every call and hides the notice's title. It
 * places the popup a third of parent's height below the top of the window, then posts the
 * dismissal on parent to run after DURATION.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.caltenix.ui.R
import com.caltenix.ui.databinding.ImSdkNoticeBinding

/**
 * A short notice (im_sdk_notice) shown over the top of parent's window for two seconds.
 */
object Notice {
    private const val DURATION = 2000L

    fun show(context: Context, parent: View, msg: String) {
        val binding = ImSdkNoticeBinding.inflate(LayoutInflater.from(context))
        binding.noticeTitle.visibility = View.GONE
        binding.noticeMsg.text = msg
        // false makes the popup non-focusable, so it does not take focus from the window beneath
        // it.
        val popup = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            animationStyle = R.style.NoticeAnimation
        }
        // A parent that is not yet attached to a window has no token to anchor the popup, so
        // nothing is shown.
        if (parent.windowToken == null) return
        popup.showAtLocation(parent, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, parent.height / 3)
        // isShowing is checked because the popup may already be gone when the delay ends.
        parent.postDelayed({ if (popup.isShowing) popup.dismiss() }, DURATION)
    }
}
