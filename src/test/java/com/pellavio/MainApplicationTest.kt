/*
 * Checks that MainApplication reports its IM SDK as initialised, and that imConfigCallback answers
 * with an id that JS stored through AsyncStorage.
 */
package com.pellavio

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.reactnativecommunity.asyncstorage.AsyncStorageModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun theImSdkStartsAndIsAnsweredWithTheStoredOneSignalId() {
        val js = JsApp(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Waits for the first true value of initIMSDKState; withTimeout fails the test after 10 s
        // rather than letting it hang.
        assertTrue(runBlocking { withTimeout(10_000) { js.app.initIMSDKState.first { it } } })
        // the JS side stores the id through AsyncStorage; the SDK asks for it by config type
        var stored = false
        // multiSet takes a list of key-value pairs and calls back when the write is done; the loop
        // below idles the looper until then or 10 s pass.
        js.module<AsyncStorageModule>().multiSet(JavaOnlyArray.of(JavaOnlyArray.of("oneSignalId", "sig-42")), Callback { stored = true })
        val end = System.currentTimeMillis() + 10_000
        while (!stored && System.currentTimeMillis() < end) js.idle(16)
        // Config types 0 and 1 both read the stored id; type 2 does not.
        assertEquals("sig-42", js.app.imConfigCallback.callback(0))
        assertEquals("sig-42", js.app.imConfigCallback.callback(1))
        assertEquals("", js.app.imConfigCallback.callback(2))
    }
}
