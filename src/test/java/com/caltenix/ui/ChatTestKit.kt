package com.caltenix.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper (and its clock) until cond holds: IO coroutines post their results to it. */
internal fun waitUntil(what: String, timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** This view and every view below it that is a T. */
internal fun <T : View> View.all(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)!!) else listOf()) +
        (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else listOf())
