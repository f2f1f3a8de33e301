/*
 * Describes a chat as read by Gson; deletedAt and updatedAt are its only nullable fields.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class Chat(
  @SerializedName("chat_type") val chatType: Int,
  @SerializedName("deleted_at") val deletedAt: String?,
  @SerializedName("e2e") val e2e: Int = 0,
  @SerializedName("id") val id: String,
  @SerializedName("init_user_id") val initUserId: String,
  @SerializedName("status") val status: Int,
  @SerializedName("updated_at") val updatedAt: String?
)
