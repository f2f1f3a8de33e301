/*
 * Names the feed, room and message plus the reaction string, each written by Gson under its
 * snake_case key.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class AddMessageReactionParams(
  @SerializedName("feed_id") val feedId: String,
  @SerializedName("chat_id") val chatId: String, // 房间Id
  @SerializedName("message_id") val messageId: String, // 消息Id
  @SerializedName("reaction") val reaction: String,
) : JsonSerialize
