/*
 * Holds a feed id and content for a custom message; every property has a default, so it can be
 * built empty and filled later.
 */
package com.tortara.sdk.bean.send_msg

import com.google.gson.annotations.SerializedName

data class SendCustomMessageParams(
    @SerializedName("feed_id")
    var feedId: String = "",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("edit_msg_id")
    var editMsgId: String? = null
) : SendMessageParams
