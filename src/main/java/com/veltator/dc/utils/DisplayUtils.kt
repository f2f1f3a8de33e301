/*
 * Converts dp and sp to pixels using the display density, and reads the screen size.
 */
package com.veltator.dc.utils

import android.content.Context

/**
 * 尺寸动态变换工具类
 */
object DisplayUtils {

    fun dp2px(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Truncates toward zero, so 3dp at density 1.5 gives 4.5, which becomes 4px.
        return (dp * scale).toInt()
    }

    fun dp2px(context: Context, dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dp * scale
    }

    fun sp2px(context: Context, sp: Float): Float {
        // scaledDensity includes the user's font scale, so sp values grow with the system text
        // size.
        val scale = context.resources.displayMetrics.scaledDensity
        return sp * scale
    }

    fun screenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun screenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun statusBarHeight(context: Context): Int {
        // A fixed 24dp estimate rather than the measured status bar height.
        return dp2px(context, 24);
    }
}
