package com.veltator.dc.utils

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import com.veltator.dc.R

/**
 * The launch splash of the React Native screen: install sets the boot theme (splash background)
 * before the activity creates its window, setup covers the screen with layout_splash until the JS
 * side has loaded, and hideSplash, callable from any thread, removes it.
 */
class SplashHelper {
    private var dialog: Dialog? = null
    private val handler = Handler(Looper.getMainLooper())

    fun install(activity: Activity) {
        activity.setTheme(R.style.BootTheme)
    }

    fun setup(activity: Activity) {
        dialog = Dialog(activity, R.style.SplashStyle).apply {
            setContentView(R.layout.layout_splash)
            setCancelable(false)
            show()
        }
    }

    fun hideSplash() {
        handler.post {
            dialog?.dismiss()
            dialog = null
        }
    }
}
