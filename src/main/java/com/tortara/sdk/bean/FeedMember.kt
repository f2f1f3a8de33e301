/*
 * Holds a feed member's archive, mark, mute and pin flags, name aliases and permissions, mapped to
 * JSON keys by Gson and turned back into JSON through JsonSerialize.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class FeedMember(
        @SerializedName("is_archive") val isArchive: Int,
        @SerializedName("is_mark") val isMark: Int,
        @SerializedName("is_mute") val isMute: Int,
        @SerializedName("is_pin") val isPin: Int,
        @SerializedName("first_name_alias") val firstNameAlias: String,
        @SerializedName("last_name_alias") val lastNameAlias: String,
        @SerializedName("name_alias") val nameAlias: String,
        @SerializedName("perm") val perm: Perm,
) : JsonSerialize {
    data class Perm(
            val block: Int, // 是否允许拉黑
            val isRemove: Int, // 是否允许删除
            val restrictCopyForward: Int, // 是否允许复制消息和进行转发
            val restrictDownload: Int, // 是否允许点击后加载资源
    )
}
