/*
 * Request body for pinning messages in a room, with Gson mapping each property to its snake_case
 * JSON key.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class AddGroupPinParams(
  @SerializedName("chat_id") val chatId: String, // 房间Id
  @SerializedName("is_notify") val isNotify: Boolean,
  @SerializedName("msg_ids") val msgIds: List<String>, // 消息Id列表
) : JsonSerialize
