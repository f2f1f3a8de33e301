/*
 * Wraps android.util.Log so that nothing is logged unless install has turned debug on; install
 * also sets the tag used by default. Each of d, w and e sends the message through longLog, which
 * splits long text into numbered pieces, then logs one line naming a frame from the current stack
 * trace.
 */
package com.tortara.sdk.util

import android.util.Log
import kotlin.math.min

object SdkLog {
    private var tag = "TypeXNative"
    private var debug = false

    fun install(tag: String, debug: Boolean) {
        this.tag = tag
        this.debug = debug
    }

    /**
     * The default tag is read at call time, so it reflects the latest install.
     */
    fun d(msg: Any?, tag: String = this.tag) {
        if (debug) {
            longLog(tag, msg.toString()) { t, m -> Log.d(t, m) }
            showInvokeLine { Log.d(tag, it) }
        }
    }

    fun w(msg: Any?, tag: String = this.tag) {
        if (debug) {
            longLog(tag, msg.toString()) { t, m -> Log.w(t, m) }
            showInvokeLine { Log.w(tag, it) }
        }
    }

    fun e(msg: Any?, tag: String = this.tag) {
        if (debug) {
            longLog(tag, msg.toString()) { t, m -> Log.e(t, m) }
            showInvokeLine { Log.e(tag, it) }
        }
    }

    private fun longLog(tag: String, msg: String, logAction: (String, String) -> Unit) {
        if (msg.length > 1000) {
            // Ceiling division: 2500 characters give (2500 + 999) / 1000 = 3 chunks, logged with
            // the prefixes [1/3], [2/3] and [3/3].
            val chunks = (msg.length + 999) / 1000
            var index = 1
            var start = 0
            while (start < msg.length) {
                // The last chunk is cut at the message end, so here it holds 500 characters.
                val end = (start + 1000).let { if (it > msg.length) msg.length else it }
                val segment = msg.substring(start, end)
                logAction(tag, String.format("[%d/%d] %s", index, chunks, segment))
                index++
                start = end
            }
        } else {
            logAction(tag, msg)
        }
    }

    private fun showInvokeLine(logAction: (String) -> Unit) {
        // A fixed depth into the stack trace, taken as the caller's location.
        val index = 5
        val st = Thread.currentThread().stackTrace
        // For a trace shorter than six frames, min returns the size, which fails the indices
        // check, so no line is logged.
        val safeIndex = min(index, st.size)
        if (safeIndex in st.indices) {
            val stackTraceElement = st[safeIndex]
            if (stackTraceElement != null) {
                logAction("\t\tAt $stackTraceElement")
            }
        }
    }
}
