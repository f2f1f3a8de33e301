/*
 * Produces a stable identifier for the device, cached in private shared preferences. A cached
 * value is returned when present; otherwise a name-based (MD5, version 3) UUID is derived from the
 * Android ID joined with several Build fields, then stored. Equal inputs always give an equal
 * UUID, so it survives a cleared cache unless those inputs change.
 */
package com.tortara.sdk.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

class DeviceUUIDManager(private val context: Context) {
    fun getDeviceUUID(): String {
        val preferences = context.getSharedPreferences("__im_sdk_uuid__", Context.MODE_PRIVATE)
        val cachedUUID = preferences.getString("id", null)
        // An empty stored string counts as missing and is regenerated.
        if (!cachedUUID.isNullOrEmpty()) {
            return cachedUUID
        }
        val newUUID = generateStableUUID()
        // apply writes in the background, so the new value is returned before it is on disk.
        preferences.edit()
            .putString("id", newUUID)
            .apply()
        return newUUID
    }

    private fun generateStableUUID(): String {
        val androidId = getAndroidId()
        val builds = getBuildInfo()
        val combined = "$androidId|$builds"
        return UUID.nameUUIDFromBytes(combined.toByteArray()).toString()
    }

    private fun getAndroidId(): String {
        return try {
            val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // A null ID or any failure falls back to one fixed placeholder, leaving only the build
            // fields to tell devices apart.
            id ?: "unknown_android_id"
        } catch (e: Exception) {
            "unknown_android_id"
        }
    }

    private fun getBuildInfo(): String {
        return listOf(
            Build.BOARD,
            Build.BRAND,
            Build.DEVICE,
            Build.DISPLAY,
            Build.HARDWARE,
            Build.MANUFACTURER,
            Build.MODEL,
            Build.PRODUCT
        ).joinToString("|")
    }
}
