/*
 * Builds one row of a message context menu: a caption that takes all spare width, followed by a
 * 20dp icon at the right end. Each constructor sets a horizontal layout, 16dp side padding, 12dp
 * vertical padding and centre-vertical gravity, then adds the text and icon views. Their property
 * initializers have already run after super(). setup fills both views from either a string
 * resource or a CharSequence and paints them in one color.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.caltenix.ui.R
import com.caltenix.ui.utils.SizeUtils

class MsgContextMenuItem : LinearLayout {
    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL
        // this.context is the View's context, available after super(). The constructor parameter
        // is nullable.
        val horizontalPadding = SizeUtils.dp2Px(this.context, 16)
        val verticalPadding = SizeUtils.dp2Px(this.context, 12)
        setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        gravity = Gravity.CENTER_VERTICAL
        addView(text)
        addView(iconView)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        val horizontalPadding = SizeUtils.dp2Px(this.context, 16)
        val verticalPadding = SizeUtils.dp2Px(this.context, 12)
        setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        gravity = Gravity.CENTER_VERTICAL
        addView(text)
        addView(iconView)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = HORIZONTAL
        val horizontalPadding = SizeUtils.dp2Px(this.context, 16)
        val verticalPadding = SizeUtils.dp2Px(this.context, 12)
        setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        gravity = Gravity.CENTER_VERTICAL
        addView(text)
        addView(iconView)
    }

    private val text = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // A failed font load is only printed, and the default typeface is kept.
        try {
            typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A zero width with weight 1 makes the caption take all the space that the padding and
        // icon leave, which pins the icon to the end of the row.
        layoutParams = LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
        }
    }
    private val iconView = ImageView(context).apply {
        val iconSize = SizeUtils.dp2Px(context, 20)
        // The padding is a tenth of the box. At density 3, 20dp is 60px, which leaves a 48px image
        // inside 6px of padding on each side.
        val padding = iconSize / 10
        setPadding(padding, padding, padding, padding)
        layoutParams = LayoutParams(
            iconSize, iconSize
        )
    }

    /**
     * The default color is read from the view's context at each call. The same color goes to the
     * text and the icon tint so they match. A null drawable leaves the icon empty and untinted.
     */
    fun setup(icon: Int, @StringRes title: Int, @ColorInt contentColor: Int = ContextCompat.getColor(context, R.color.content_con_main)) {
        this.text.setTextColor(contentColor)
        this.text.setText(title)
        iconView.setImageDrawable(
            ContextCompat.getDrawable(context, icon)?.apply {
                this.setTint(contentColor)
            }
        )
    }
    /**
     * Does the same as the resource overload, but takes the caption directly as a CharSequence
     * instead of a string resource.
     */
    fun setup(@DrawableRes icon: Int, title: CharSequence, @ColorInt contentColor: Int = ContextCompat.getColor(context, R.color.content_con_main)) {
        this.text.setTextColor(contentColor)
        this.text.setText(title)
        iconView.setImageDrawable(
            ContextCompat.getDrawable(context, icon)?.apply {
                this.setTint(contentColor)
            }
        )
    }
}
