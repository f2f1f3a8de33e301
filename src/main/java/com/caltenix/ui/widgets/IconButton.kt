/*
 * An image button with a circular ripple background, a 2 dp default padding and an optional colour
 * filter taken from content_sub. The enableTint XML attribute, default true, sets whether the tint
 * is on. The tint is reapplied whenever an image resource is set, when the view attaches to a
 * window, and when setEnableTint is called.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.caltenix.ui.R
import com.caltenix.ui.utils.SizeUtils

class IconButton : AppCompatImageButton {

    private var enableTint: Boolean = true
    private var defaultTintResId: Int = R.color.content_sub

    /**
     * Every constructor routes through init, so the background, padding and tint flag are set
     * however the button is created.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        background = ContextCompat.getDrawable(context, R.drawable.ripple_circle)

        // Đảm bảo padding mặc định
        if (paddingTop == 0) {
            setPadding(
                SizeUtils.dp2Px(context, 2),
                SizeUtils.dp2Px(context, 2),
                SizeUtils.dp2Px(context, 2),
                SizeUtils.dp2Px(context, 2),
            )
        }

        attrs?.let {
            // The typed array is recycled right after reading the single attribute it needs.
            val ta = context.obtainStyledAttributes(it, R.styleable.IconButton)
            enableTint = ta.getBoolean(R.styleable.IconButton_enableTint, true)
            ta.recycle()
        }

    }

    // Giữ ID resource và tự áp tint
    override fun setImageResource(resId: Int) {
        // The resource id is stored as a view tag under R.id.icon_res_id before the image is set.
        setTag(R.id.icon_res_id, resId)
        super.setImageResource(resId)
        applyDefaultTint()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reapplying the tint here covers images that were set before the view was attached.
        applyDefaultTint()
    }

    // Điều khiển bật/tắt tint từ code
    fun setEnableTint(enable: Boolean) {
        this.enableTint = enable
        applyDefaultTint()
    }

    /**
     * When the flag is off, the filter is cleared entirely rather than set to a neutral colour.
     */
    private fun applyDefaultTint() {
        if (enableTint) {
            val color = ContextCompat.getColor(context, defaultTintResId)
            setColorFilter(color)
        } else {
            clearColorFilter()
        }
    }
}
