/*
 * Identifies the device by androidId, with platform defaulting to the string android.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class DeviceRequest(
        @SerializedName("platform")
        val platform: String = "android",
        @SerializedName("android_id")
        val androidId: String
) : JsonSerialize
