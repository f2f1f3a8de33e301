/*
 * Describes an attached file by name, size and type, with its URL inherited from ResourceMessage
 * and a fixed preview label.
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName

data class FileMessage(
        @SerializedName("file_name")
        val fileName: String,
        @SerializedName("file_size")
        val fileSize: Int,
        @SerializedName("file_type")
        val fileType: String
) : ResourceMessage() {

    override fun customPreviewText(): CharSequence {
        return "[File]"
    }

}
