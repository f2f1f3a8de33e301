/*
 * Holds a text message's body and target feed plus optional mentions, reply and edit ids; all
 * fields have defaults.
 */
package com.tortara.sdk.bean.send_msg

import com.google.gson.annotations.SerializedName

data class SendTextMessageParams(
    @SerializedName("text")
    var text: String = "",
    @SerializedName("feed_id")
    var feedId: String = "",
    @SerializedName("at_user_ids")
    var atUserIds: List<String>? = null,
    @SerializedName("reply_msg_id")
    var replyMsgId: String? = null,
    @SerializedName("edit_msg_id")
    var editMsgId: String? = null,
    @SerializedName("sync_main_feed")
    var syncMainFeed: Int = 0
) : SendMessageParams
