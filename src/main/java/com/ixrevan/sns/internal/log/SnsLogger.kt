package com.ixrevan.sns.internal.log

import android.util.Log

/**
 * Log of the checks in com.ixrevan.sns.internal.util, written to the Android log.
 */
object SnsLogger {
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }
}
