/*
 * Extends the Material button with a loading state. startLoading puts a spinning circular progress
 * drawable in the icon slot, and stopLoading stops it and clears the icon. The private loading
 * flag gates both calls and the wrapped click listener. The spinner is built once on first use and
 * reused after that. The icon gravity set in every constructor keeps the spinner next to the start
 * of the text.
 */
package com.veltator.dc.widgets

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.veltator.dc.R
import com.google.android.material.button.MaterialButton

class AppButton : MaterialButton {
    /**
     * Created lazily by ensureLoadingDrawable and kept for the view's lifetime, so repeated
     * loading cycles reuse one drawable.
     */
    private var loadingDrawable: Drawable? = null
    private var loading: Boolean = false

    constructor(context: Context) : super(context) {
        iconGravity = ICON_GRAVITY_TEXT_START
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        iconGravity = ICON_GRAVITY_TEXT_START
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        iconGravity = ICON_GRAVITY_TEXT_START
    }

    private fun ensureLoadingDrawable() {
        if (loadingDrawable == null) {
            CircularProgressDrawable(context).let {
                it.setColorFilter(ContextCompat.getColor(context, R.color.baseWhite), PorterDuff.Mode.SRC_IN)
                it.strokeWidth = 5f
                loadingDrawable = it
            }
        }
    }

    /**
     * Does nothing if already loading, so repeated calls neither restart the animation nor rebuild
     * the icon.
     */
    fun startLoading() {
        if (!loading) {
            loading = true
            ensureLoadingDrawable()
            icon = loadingDrawable
            (loadingDrawable as? Animatable)?.start()
        }
    }

    /**
     * Does nothing if not loading, which leaves any icon set by other code in place.
     */
    fun stopLoading() {
        if (loading) {
            loading = false
            (loadingDrawable as? Animatable)?.stop()
            icon = null
        }
    }

    private fun showSuccess() {
        val check = ContextCompat.getDrawable(context, R.drawable.ic_anim_check)
        icon = check
        (check as? Animatable)?.start()
    }

    override fun onDetachedFromWindow() {
        // Stop any running icon animation once detached from the window.
        super.onDetachedFromWindow()

        (icon as? Animatable)?.stop()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks are ignored while loading.
        super.setOnClickListener {
            // The flag is checked at click time, not when the listener is set. A null listener
            // still installs this wrapper, which then does nothing.
            if (!loading && l != null) {
                l.onClick(it)
            }
        }
    }
}
