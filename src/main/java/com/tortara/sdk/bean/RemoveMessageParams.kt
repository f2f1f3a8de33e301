/*
 * Gson request body for removing messages from one chat; two_way and delete_feed are integers, not
 * booleans.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class RemoveMessageParams(
        @SerializedName("chat_id") val chatId: String,
        @SerializedName("two_way") val twoWay: Int,
        @SerializedName("message_ids") val messageIds: List<String>,
        @SerializedName("delete_feed") val deleteFeed: Int
) : JsonSerialize
