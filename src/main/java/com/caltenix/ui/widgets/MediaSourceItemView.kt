/*
 * Builds a fixed vertical tile: a 48dp icon on a tinted rounded-square background, with a small
 * caption below it. Each constructor sets the orientation and gravity and then adds the icon and
 * the caption. setup then supplies the image and the caption text from resources.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.caltenix.ui.R
import com.caltenix.ui.utils.SizeUtils

class MediaSourceItemView : LinearLayout {

    /**
     * Kotlin runs the property initializers for icon and text after super() and before this body,
     * even though they are declared lower down, so addView always receives built children.
     */
    constructor(context: Context?) : super(context) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(icon)
        addView(text)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(icon)
        addView(text)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(icon)
        addView(text)
    }

    /**
     * The corner radius is a sixth of the side and the padding a quarter. At 48dp on a density-3
     * screen, the side is 144px, each corner radius is 24px and the image area is 72px square. The
     * eight radii are the x and y values for each corner, and the null inset gives a solid fill.
     */
    private val icon: ImageView = ImageView(context).apply {
        val size = SizeUtils.dp2Px(context, 48)
        layoutParams = LayoutParams(size, size)
        background = ShapeDrawable(
            RoundRectShape(
                FloatArray(8) { size / 6f },
                null,
                null
            )
        ).apply {
            setTint(ContextCompat.getColor(context, R.color.surface_surf_isleowhite))
        }
        val padding = size / 4
        setPadding(padding, padding, padding, padding)
    }
    private val text = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(ContextCompat.getColor(context, R.color.content_sub))
        // If the font cannot be loaded, the exception is only printed and the default typeface
        // stays.
        try {
            typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = SizeUtils.dp2Px(context, 4)
        }
    }

    fun setup(@DrawableRes iconRes: Int, @StringRes titleRes: Int) {
        // The safe call skips tinting when no drawable comes back and clears the image. Tinting
        // paints every icon in one content color.
        icon.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                iconRes
            )?.apply {
                setTint(
                    ContextCompat.getColor(
                        context,
                        R.color.content_con_main
                    )
                )
            }
        )
        text.setText(titleRes)
    }
}
