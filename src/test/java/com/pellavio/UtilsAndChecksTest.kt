/*
 * Unit checks for helpers, each test standing alone. They cover colour parsing, converting Kotlin
 * maps into React Native writable maps, the root and Xposed file checks, and fetching Rive file
 * bytes with Volley from a local HTTP server.
 */
package com.pellavio

import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import com.evnotro.RNRiveFileRequest
import com.ixrevan.sns.internal.util.root.RootChecker
import com.ixrevan.sns.internal.util.xposed.XposedFileChecker
import com.ixrevan.sns.internal.util.xposed.XposedVirtualCameraDirectory
import com.pellavio.utils.convertMapToWritableMap
import com.pellavio.utils.parseColor
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class UtilsAndChecksTest {
    @Test
    fun coloursAreReadAsRgbaRgbOrShortRgb() {
        // Eight hex digits are read as RRGGBBAA, so #11223380 becomes ARGB 0x80112233, with the
        // alpha moved to the front.
        assertEquals(0x80112233.toInt(), parseColor("#11223380", 0))
        assertEquals(0xFF112233.toInt(), parseColor("#112233", 0))
        // Each of three digits is doubled, so #12F becomes #1122FF, with full alpha.
        assertEquals(0xFF1122FF.toInt(), parseColor("#12F", 0))
        // A name, or digits that are not hex, yields the given default.
        assertEquals(7, parseColor("red", 7))
        assertEquals(7, parseColor("#zz2233", 7))
        // The default may itself be a colour string, which is parsed when the value is null.
        assertEquals(0xFF00AA66.toInt(), parseColor(null, "#00AA66"))
    }

    @Test
    fun mapsAndListsKeepTheirJsTypesOnly() {
        // A Long and a list nested in a list are not kept as JS types, so both come out as null;
        // the other values keep their types.
        val map = convertMapToWritableMap(mapOf("s" to "a", "i" to 2, "d" to 1.5, "b" to true, "l" to listOf("x", 3, listOf(1)), "long" to 5L))
        assertEquals("a", map.getString("s"))
        assertEquals(2, map.getInt("i"))
        assertEquals(1.5, map.getDouble("d"), 0.0)
        assertTrue(map.getBoolean("b"))
        assertTrue(map.isNull("long"))
        val list = map.getArray("l")!!
        assertEquals("x", list.getString(0))
        assertEquals(3, list.getInt(1))
        assertTrue(list.isNull(2))
    }

    @Test
    fun rootCheckFindsBinariesOnThePath() {
        // sh stands for a binary present wherever the test runs, so binaryExists shows the path
        // lookup works; checkBinarySafely is false for a name that cannot exist.
        val checker = RootChecker()
        assertTrue(checker.getSearchPaths().containsAll(listOf("/system/xbin/", "/sbin/")))
        assertTrue(checker.binaryExists("sh"))
        assertFalse(checker.checkBinarySafely("no-such-binary-here"))
    }

    @Test
    fun xposedCheckReportsEachControlFileInBothDirectories() {
        val context = RuntimeEnvironment.getApplication()
        // Only virtual.mp4 is written, and only in the INTERNAL directory. Of the 14 statuses, one
        // per file and directory pair, exactly that one must be present.
        XposedVirtualCameraDirectory.INTERNAL.getDirectory(context).apply { mkdirs() }.resolve("virtual.mp4").writeText("x")
        val report = XposedFileChecker(context).buildReport()
        assertEquals(14, report.statuses.size)
        assertEquals(listOf("virtualMp4" to XposedVirtualCameraDirectory.INTERNAL),
            report.statuses.filter { it.isPresent }.map { it.fileKey to it.directory })
    }

    @Test
    fun riveFileBytesAreFetchedFromTheServer() {
        // The body is a short byte array; the test only checks that it arrives byte for byte.
        val bytes = byteArrayOf(0x52, 0x49, 0x56, 0x45, 1, 2, 3)
        // Port 0 lets the OS choose a free port, which is read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/anim.riv") { ex ->
            ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        var got: ByteArray? = null
        var error: Exception? = null
        // NoCache sends every request to the server. start() launches Volley's worker threads, and
        // results are posted to the main looper, which is why the loop below idles it.
        val queue = RequestQueue(NoCache(), BasicNetwork(HurlStack())).apply { start() }
        val base = "http://127.0.0.1:${server.address.port}"
        queue.add(RNRiveFileRequest("$base/anim.riv", { got = it }, { error = it }))
        // No context serves /missing.riv, so the JDK server answers 404 and only the error
        // listener fires.
        queue.add(RNRiveFileRequest("$base/missing.riv", { }, { error = it }))
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s for both requests to finish: the first with bytes, the second with an
        // error.
        while ((got == null || error == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        server.stop(0)
        assertArrayEquals(bytes, got)
        assertEquals(404, (error as com.android.volley.VolleyError).networkResponse.statusCode)
    }
}
