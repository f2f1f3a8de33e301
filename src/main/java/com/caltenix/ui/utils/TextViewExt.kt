/*
 * TextView extensions for line height in dp and font weight. On API 28 and above, the weight is
 * applied directly. Below that, it is reduced to normal or bold.
 */
package com.caltenix.ui.utils

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

/**
 * Below API 28 the lineHeight setter is unavailable, so this call has no effect there.
 */
fun TextView.setLineHeightDp(heightInDp: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        lineHeight = SizeUtils.dp2Px(context, heightInDp)
    }
}

fun TextView.setFontWeight(
    fontWeight: FontWeight,
    italic: Boolean = false
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        typeface = Typeface.create(typeface, fontWeight.value, italic)
    } else {
        setLegacyFontWeight(fontWeight.value)
    }
}

/**
 * Weights from 600 through 1000 become bold; all others, including values outside 100..1000, stay
 * normal.
 */
fun TextView.setLegacyFontWeight(weight: Int) {
    val style = when {
        weight in 100 until 400 -> Typeface.NORMAL
        weight in 400 until 600 -> Typeface.NORMAL
        weight in 600..700 -> Typeface.BOLD
        weight in 701..1000 -> Typeface.BOLD
        else -> Typeface.NORMAL
    }
    typeface = Typeface.create(typeface, style)
}
