/*
 * Gson-mapped group chat record; nullable fields stay null when their keys are absent.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class GroupChat(
        @SerializedName("admin_user") val adminUser: List<GroupAdmin>?,
        @SerializedName("avatar") val avatar: String?,
        @SerializedName("chat_id") val chatId: String?,
        @SerializedName("chat_member_count") val chatMemberCount: Int, // 群成员数量
        @SerializedName("group_type") val groupType: Int,
        @SerializedName("id") val id: String?,
        @SerializedName("owner_user_id") val ownerUserId: String?,
        @SerializedName("send_message_permission") val sendMessagePermission:Int = 0
)
