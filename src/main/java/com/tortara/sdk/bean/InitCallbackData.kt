package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

/**
 * 初始化sdk bean
 */
data class InitCallbackData(
    @SerializedName("type") val type: Int,
    @SerializedName("feed_id") val feedId: String? = null,
    val message: FeedMessage? = null,
    val info: Map<String, Any>? = null
)
