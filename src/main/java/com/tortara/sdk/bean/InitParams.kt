package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * 初始化sdk bean
 */
data class InitParams(
    @SerializedName("manufacturer") val manufacturer: String,
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("device_request") val deviceRequest: String,
    @SerializedName("language") val language: String = Locale.getDefault().language.let { if (it == "zh") "zh-TW" else it },
    @SerializedName("root_dir") val rootDir: String
): JsonSerialize
