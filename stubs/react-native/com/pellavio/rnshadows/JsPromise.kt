// A stand-in for the promise that React Native's JavaScript side hands to a native module method:
// it records how the method settled it, and await() runs the main looper until it is settled.
package com.pellavio.rnshadows

import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import java.time.Duration
import org.robolectric.Shadows.shadowOf

class JsPromise : Promise {
    /** How many times the method settled this promise (React Native allows once). */
    @Volatile var settled = 0
    var value: Any? = null
    var rejectCode: String? = null
    var rejectMessage: String? = null
    var rejectError: Throwable? = null
    val isRejected get() = rejectCode != null || rejectMessage != null || rejectError != null

    override fun resolve(value: Any?) { this.value = value; settled++ }

    private fun fail(code: String?, message: String?, error: Throwable?) {
        rejectCode = code; rejectMessage = message ?: error?.message; rejectError = error; settled++
    }

    override fun reject(code: String, message: String?) = fail(code, message, null)
    override fun reject(code: String, throwable: Throwable?) = fail(code, null, throwable)
    override fun reject(code: String, message: String?, throwable: Throwable?) = fail(code, message, throwable)
    override fun reject(throwable: Throwable) = fail(null, null, throwable)
    override fun reject(throwable: Throwable, userInfo: WritableMap) = fail(null, null, throwable)
    override fun reject(code: String, userInfo: WritableMap) = fail(code, null, null)
    override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) = fail(code, null, throwable)
    override fun reject(code: String, message: String?, userInfo: WritableMap) = fail(code, message, null)
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(code, message, throwable)
    @Deprecated("RN deprecates it") override fun reject(message: String) = fail(null, message, null)

    /**
     * Runs the main looper (where the app settles its promises), its clock moving on a frame at a
     * time, until settled, for up to timeoutMs.
     */
    fun await(timeoutMs: Long = 10_000): JsPromise {
        val end = System.currentTimeMillis() + timeoutMs
        shadowOf(Looper.getMainLooper()).idle()
        while (settled == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (settled == 0) Thread.sleep(5)
        }
        check(settled > 0) { "promise not settled in $timeoutMs ms" }
        return this
    }

    override fun toString() = if (isRejected) "rejected($rejectCode, $rejectMessage)" else "resolved($value)"
}
