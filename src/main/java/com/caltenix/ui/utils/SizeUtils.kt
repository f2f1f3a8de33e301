/*
 * Converts dp to pixels by multiplying by display density; the Int overload truncates, so 3 dp at
 * density 1.5 gives 4.
 */
package com.caltenix.ui.utils

import android.content.Context

object SizeUtils {
    fun dp2Px(context: Context, dp: Float): Float {
        val density = context.resources.displayMetrics.density
        return dp * density
    }

    fun dp2Px(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }
}
