/*
 * Checks for su and Magisk executables in a fixed list of directories plus each directory named in
 * the process's PATH. getSearchPaths builds that set, binaryExists probes one name in all of it,
 * and hasSuBinary and hasMagiskBinary return on the first name found.
 */
package com.ixrevan.sns.internal.util.root

import com.ixrevan.sns.internal.log.SnsLogger
import java.io.File

internal class RootChecker {

    /**
     * Every entry ends with "/" so that PATH entries, which getSearchPaths normalizes the same
     * way, match them as plain strings.
     */
    private val rootDirectories = arrayOf(
        "/data/local/",
        "/data/local/bin/",
        "/data/local/xbin/",
        "/sbin/",
        "/su/bin/",
        "/system/bin/",
        "/system/bin/.ext/",
        "/system/bin/failsafe/",
        "/system/sd/xbin/",
        "/system/usr/we-need-root/",
        "/system/xbin/",
        "/cache/",
        "/data/",
        "/dev/",
        "/debug_ramdisk/"
    )

    private val suBinaryNames = arrayOf("su", "Superuser", "superuser")
    private val magiskBinaryNames = arrayOf("magisk", "magiskpolicy", "magisk32", "magisk64", "magiskhide", "magiskinit")

    private var cachedPaths: Set<String>? = null

    // Known root directories plus every entry of $PATH; cached only when $PATH is set
    fun getSearchPaths(): Set<String> {
        cachedPaths?.let { return it }
        val result: MutableSet<String> = rootDirectories.toMutableSet()

        val path = System.getenv("PATH")
        // A missing or empty PATH leaves only rootDirectories and skips caching, so the set is
        // rebuilt on each call. Example: PATH "/system/bin:/vendor/bin" adds only "/vendor/bin/".
        if (path != null && path != "") {
            for (path2 in path.split(":")) {
                var newPath = path2;
                if (!path2.endsWith("/")) {
                    newPath += "/"
                }
                if (!result.contains(newPath)) {
                    result.add(newPath)
                }
            }

            cachedPaths = result
        }

        return result
    }

    fun binaryExists(filename: String): Boolean {
        var result = false
        // There is no early exit, so every directory is probed and every hit is logged.
        getSearchPaths().forEach { path ->
            val fullPath = File(path, filename)
            if (isFilePresent(fullPath)) {
                result = true
                SnsLogger.w(TAG, "Binary found: $path$filename")
            }
        }
        return result
    }

    fun isFilePresent(file: File): Boolean {
        // A single signal is enough: a file is counted if it exists, is readable, is writable or
        // has a length above zero.
        return file.exists() || file.canRead() || file.canWrite() || file.length() > 0
    }

    companion object {
        private const val TAG = "SNSRootChecker"
    }

    fun hasSuBinary(): Boolean {
        suBinaryNames.forEach { name ->
            if (checkBinarySafely(name)) return true
        }
        return false
    }

    fun hasMagiskBinary(): Boolean {
        magiskBinaryNames.forEach { name ->
            if (checkBinarySafely(name)) return true
        }
        return false
    }

    /**
     * Any Exception from the probes is logged and read as "not found", so the callers go on to the
     * remaining names.
     */
    fun checkBinarySafely(name: String): Boolean {
        try {
            if (binaryExists(name)) return true
        } catch (t: Exception) {
            SnsLogger.e(TAG, "Failed to check for root", t)
        }
        return false
    }

}
