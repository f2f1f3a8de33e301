/*
 * Describes an image message with a list of file paths but a single width and height; only
 * syncMainFeed is mutable, defaulting to 0.
 */
package com.tortara.sdk.bean.send_msg

import com.google.gson.annotations.SerializedName

data class SendImageMessageParams(
    @SerializedName("feed_id")
    val feedId: String,
    @SerializedName("file_path")
    val filePath: List<String>,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("sync_main_feed")
    var syncMainFeed: Int = 0
) : SendMessageParams {

}
