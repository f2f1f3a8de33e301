/*
 * Carries the fields for sending an audio message, with Gson mapping each property to its
 * snake_case JSON key; syncMainFeed defaults to 0.
 */
package com.tortara.sdk.bean.send_msg

import com.google.gson.annotations.SerializedName

data class SendAudioMessageParams(
    @SerializedName("feed_id")
    val feedId: String,
    @SerializedName("file_path")
    val filePath: String,
    @SerializedName("duration_second")
    val durationSecond: Int,
    @SerializedName("sync_main_feed")
    val syncMainFeed: Int = 0
) : SendMessageParams {

}
