package com.veltator.dc.utils

import android.view.Window
import androidx.core.view.WindowCompat

object StatusBarUtils {
    /**
     * Dark status bar icons and text, for the light page backgrounds.
     */
    fun setStateBarDarkMode(window: Window) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
