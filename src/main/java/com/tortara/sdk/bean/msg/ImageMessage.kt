/*
 * A ResourceMessage with Gson-mapped width and height whose preview text is always "[Image]".
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName

data class ImageMessage(
        @SerializedName("width")
        val width: Int,
        @SerializedName("height")
        val height: Int) : ResourceMessage() {

    override fun customPreviewText(): CharSequence {
        return "[Image]"
    }
}
