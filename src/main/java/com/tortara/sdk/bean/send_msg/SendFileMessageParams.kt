/*
 * Describes a file message to send and, when no fileType is passed, derives a MIME type from the
 * path's extension during construction.
 */
package com.tortara.sdk.bean.send_msg

import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName

data class SendFileMessageParams(
    @SerializedName("feed_id")
    val feedId: String,
    @SerializedName("file_path")
    val filePath: String,
    @SerializedName("file_size")
    val fileSize: Int,
    @SerializedName("file_type")
    val fileType: String = getFileType(filePath),
    @SerializedName("sync_main_feed")
    val syncMainFeed: Int = 0
) : SendMessageParams {
    companion object {
        /**
         * Takes the text after the last dot, lowercases it and looks it up in Android's
         * MimeTypeMap; for example, "Report.PDF" gives "pdf", which maps to application/pdf.
         */
        fun getFileType(filePath: String): String {
            return filePath.lastIndexOf(".").let { index ->
                if (index > -1) {
                    val e = filePath.substring(index + 1)
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(e.lowercase())
                        ?: "application/octet-stream"
                } else {
                    "application/octet-stream"
                }
            }
        }
    }
}
