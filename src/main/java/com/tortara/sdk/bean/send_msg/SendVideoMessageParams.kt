/*
 * Holds the fields of an outgoing video message, each mapped by @SerializedName to its snake_case
 * JSON key.
 */
package com.tortara.sdk.bean.send_msg

import com.google.gson.annotations.SerializedName

/**
 * Only feedId and syncMainFeed are vars with defaults, so they can be set after construction. The
 * other fields must be given when the object is created.
 */
class SendVideoMessageParams(
    @SerializedName("feed_id")
    var feedId: String = "",
    @SerializedName("video_path")
    val videoPath: String,
    @SerializedName("image_path")
    val imagePath: List<String>,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("duration_second")
    val durationSecond: Int,
    @SerializedName("sync_main_feed")
    var syncMainFeed: Int = 0
) : SendMessageParams
