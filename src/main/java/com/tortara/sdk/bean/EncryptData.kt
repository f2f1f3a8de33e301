/*
 * Wraps a user and device pair with an optional list of per-device key records; meta can be null,
 * not only empty.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class EncryptData(
        @SerializedName("device_id")
        val deviceId: String,
        @SerializedName("meta")
        val meta: List<Meta>?,
        @SerializedName("user_id")
        val userId: String
) {
    /**
     * Each entry ties one encrypt_key string to a user, a device and an integer version.
     */
    data class Meta(
            @SerializedName("device_id")
            val deviceId: String,
            @SerializedName("encrypt_key")
            val encryptKey: String,
            @SerializedName("user_id")
            val userId: String,
            @SerializedName("version")
            val version: Int
    )
}
