/*
 * Tests the module's JS-facing methods against a live activity: theme storage, navigation and the
 * splash, wallet file detection, the KYC token request and passkeys. Each test gets a fresh
 * activity, module and loopback HTTP server from the field initializers. The KYC tests register a
 * handler on the server and start it themselves; stop() shuts the server after every test. Results
 * are read from the promise that js.call hands back, either as its value or as its rejection and
 * settle count.
 */
package com.pellavio.rn

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.ReadableMap
import com.pellavio.JsApp
import com.pellavio.MainActivity
import com.pellavio.rnshadows.JsPromise
import com.sun.net.httpserver.HttpServer
import com.veltator.dc.ui.activity.NoLongerSupportActivity
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager

@RunWith(RobolectricTestRunner::class)
class ToolModuleTest {
    /**
     * Kotlin runs init blocks and property initializers in textual order, so the credential
     * service is marked unavailable before the activity below is built.
     */
    init {
        // no system credential service here: androidx.credentials reaches the app's passkey provider
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
    }

    /**
     * setup() drives the activity through create, start and resume, so it is visible and its
     * dialogs can show before any test runs.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val js = JsApp(activity)
    private val tool = js.module<ToolModule>()
    /**
     * Port 0 lets the OS pick a free port, and a backlog of 0 uses the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * This reads the port after binding, so the URL holds the port that was actually assigned.
     */
    private val baseUrl = "http://127.0.0.1:${server.address.port}"

    /**
     * A delay of 0 closes the server without waiting for open exchanges to finish.
     */
    @After
    fun stop() = server.stop(0)

    @Test
    fun theThemeIsStoredAndApplied() {
        // "2" resolves with null and sets night mode on; the same value is then returned by
        // getTheme and by the module's constants.
        assertEquals(null, js.call { tool.setCurrentTheme("2", it) }.value)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("2", js.call { tool.getTheme(it) }.value)
        assertEquals("2", tool.constants!!["currentTheme"])
        // not a number: follow the system
        js.call { tool.setCurrentTheme("dark", it) }
        // Any non-numeric value falls back to following the system, and it is stored as "0".
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals("0", js.call { tool.getTheme(it) }.value)
    }

    @Test
    fun navBackOpensTheNoLongerSupportedScreenAndFinishLoadingJsHidesTheSplash() {
        js.call { tool.navBack(it) }
        // nextStartedActivity takes the most recent start intent from the shadow, which must be
        // the no-longer-supported screen.
        assertEquals(NoLongerSupportActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The latest dialog is treated as the splash; it must still be showing until
        // finishLoadingJs is called.
        val splash = ShadowDialog.getLatestDialog()
        assertTrue(splash.isShowing)
        js.call { tool.finishLoadingJs(it) }
        // The dismissal is checked only after 50 ms of idling.
        js.idle(50)
        assertFalse(splash.isShowing)
    }

    @Test
    fun hasDWalletLooksForKeystoreFilesAndNeedsAnActivity() {
        // The files directory starts empty, so the check resolves false.
        assertEquals(false, js.call { tool.hasDWallet(it) }.value)
        // A single .json file under files/ws is enough, even when its content is just "{}".
        File(activity.filesDir, "ws").apply { mkdirs() }.resolve("wallet1.json").writeText("{}")
        assertEquals(true, js.call { tool.hasDWallet(it) }.value)
        // A module built on the application context alone has no current activity, so it rejects
        // with "invalid".
        val noActivity = JsPromise().also { ToolModule(BridgeReactContext(activity.application)).hasDWallet(it) }
        assertEquals("invalid", noActivity.rejectMessage)
    }

    @Test
    fun startKycFetchesATokenFromTheBackendAndReportsTheAction() {
        var body = ""
        var auth: String? = null
        // The handler records the request body and the Authorization header before it answers.
        server.createContext("/currency/trade/kyc/get_sumsub_token") { ex ->
            body = ex.requestBody.readBytes().decodeToString()
            auth = ex.requestHeaders.getFirst("Authorization")
            // The reply carries code 10000, the success case; the refusal test uses 10001 with the
            // same data.
            val answer = """{"code":10000,"msg":"ok","data":{"token":"tok-1","userId":"u1"}}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        // The promise resolves with a map; the test expects actionType "selfie" and answer
        // "GREEN".
        val result = js.call { tool.startKYC(baseUrl, "Bearer abc", "wallet", it) }.value as ReadableMap
        assertEquals("selfie", result.getString("actionType"))
        assertEquals("GREEN", result.getString("answer"))
        assertEquals("Bearer abc", auth)
        val sent = JSONObject(body)
        // user_id is sent empty, and from_source carries the method's third argument.
        assertEquals("", sent.getString("user_id"))
        assertEquals("wallet", sent.getString("from_source"))
    }

    @Test
    fun startKycWithoutATokenRejects() {
        // A 401 with a length of -1 sends headers only, so no token can be read.
        server.createContext("/currency/trade/kyc/get_sumsub_token") { ex -> ex.sendResponseHeaders(401, -1); ex.close() }
        server.start()
        val p = js.call { tool.startKYC(baseUrl, "Bearer expired", "wallet", it) }
        assertTrue(p.toString(), p.isRejected)
        // settled equals 1, so the promise was rejected exactly once and never also resolved.
        assertEquals(1, p.settled)
        // The missing-activity check rejects before any request is made.
        val noActivity = JsPromise().also { ToolModule(BridgeReactContext(activity.application)).startKYC(baseUrl, "", "", it) }
        assertEquals("invalid", noActivity.rejectMessage)
    }

    @Test
    fun startKycStopsWhenTheBackendRefusesTheToken() {
        server.createContext("/currency/trade/kyc/get_sumsub_token") { ex ->
            val answer = """{"code":10001,"msg":"closed","data":{"token":"tok-1","userId":"u1"}}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        val p = js.call { tool.startKYC(baseUrl, "Bearer abc", "wallet", it) }
        // Idling 300 ms gives any late resolution a chance to happen before rejection is asserted.
        js.idle(300)
        assertTrue(p.toString(), p.isRejected)
        assertEquals(null, p.value)
    }

    @Test
    fun startKycRejectsWhenTheUserClosesTheVerificationFirst() {
        // The two latches hold the handler after the request arrives until the activity has
        // finished, so the close happens while the token request is in flight.
        val tokenAsked = CountDownLatch(1)
        val closed = CountDownLatch(1)
        server.createContext("/currency/trade/kyc/get_sumsub_token") { ex ->
            tokenAsked.countDown()
            closed.await()
            val answer = """{"code":10000,"msg":"ok","data":{"token":"tok-1","userId":"u1"}}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        // The promise is made directly and awaited later, so the test can finish the activity
        // while the handler is blocked.
        val p = JsPromise().also { tool.startKYC(baseUrl, "Bearer abc", "wallet", it) }
        tokenAsked.await()
        activity.finish()
        closed.countDown()
        // After the close, the promise must settle once, as a rejection.
        assertTrue(p.await().toString(), p.isRejected)
        assertEquals(1, p.settled)
    }

    @Test
    fun aPasskeyIsCreatedAndSignsInForItsSiteOnly() {
        val create = """{"challenge":"Y2hhbA","rp":{"id":"cozy.example","name":"Cozy"},""" +
            """"user":{"id":"dTE","name":"u1","displayName":"U1"},"pubKeyCredParams":[{"type":"public-key","alg":-7}]}"""
        // The result is a JSON string whose id is the new credential's id.
        val made = JSONObject(js.call { tool.passkeyCreate(create, it) }.value as String)
        val signedIn = JSONObject(js.call { tool.passkeySignIn("""{"challenge":"c2lnbg","rpId":"cozy.example"}""", it) }.value as String)
        // Signing in for the same rpId returns that credential, and its userHandle is the user.id
        // given at creation.
        assertEquals(made.getString("id"), signedIn.getString("id"))
        assertEquals("dTE", signedIn.getJSONObject("response").getString("userHandle"))
        // A different rpId finds no credential and rejects.
        val other = js.call { tool.passkeySignIn("""{"challenge":"c2lnbg","rpId":"elsewhere.example"}""", it) }
        assertTrue(other.toString(), other.isRejected)
    }
}
