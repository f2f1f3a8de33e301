/*
 * Holds a free-form content string for a custom message type, previewed with a fixed label.
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName

class CustomMessage(
        @SerializedName("content")
        val content: String) : Message() {

    override fun customPreviewText(): CharSequence {

        return "[Custom]"
    }
}
