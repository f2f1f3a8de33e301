/*
 * Builds drawables from color resource ids: a rounded rectangle tinted with the color, or a plain
 * color fill.
 */
package com.caltenix.ui.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import androidx.core.content.ContextCompat

/**
 * Drawable工具类
 */
object DrawableUtils {
    //创建圆角矩形形状
    fun shape(context: Context, color: Int, radiusDp: Float): Drawable{
        val radiusPx = SizeUtils.dp2Px(context, radiusDp)
        // The eight values are x and y radii for the four corners, all equal; the null inset makes
        // the shape solid.
        val shape = RoundRectShape(
            FloatArray(8) { radiusPx },
            null,
            null
        )
        return ShapeDrawable(shape).apply {
            setTint(ContextCompat.getColor(context, color))
        }
    }

    //从颜色资源创建 Drawable
    fun fromColorRes(context: Context, color: Int): Drawable{
        // color is a resource id resolved here, not an ARGB value.
        val backColor = ContextCompat.getColor(context, color)
        return ColorDrawable(backColor)
    }

}
