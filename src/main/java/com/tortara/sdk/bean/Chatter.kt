/*
 * Holds one chatter's profile within a chat as read by Gson; every property is nullable with a
 * null default, so any subset of keys, or none, can build a Chatter.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class Chatter(
  @SerializedName("avatar") val avatar: String? = null,
  @SerializedName("chat_id") val chatId: String? = null,
  @SerializedName("chatter_id") val chatterId: String? = null,
  @SerializedName("color") val color: Int? = null,
  @SerializedName("group_alias_name") val groupAliasName: String? = null,
  @SerializedName("host_flag") val hostFlag: String? = null,
  @SerializedName("logoff") val logoff: Int? = null,
  @SerializedName("name") val name: String? = null,
  @SerializedName("typex_id") val typexId: String? = null,
  @SerializedName("uid") val uid: String? = null,
  @SerializedName("user_id") val id: String? = null,
  @SerializedName("user_model_id") val userModelId: Int? = null,
  @SerializedName("user_type") val userType: Int? = null,
  @SerializedName("v_level") val vLevel: String? = null,
  @SerializedName("whale") val whale: String? = null
)
