/*
 * Holds plain text and a translation map, and previews either previewText or the start of the
 * text.
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName

class TextMessage : Message() {
    @SerializedName("text_i18n")
    var textI18n: Map<String, String>? = null

    @SerializedName("text")
    var text: String = ""

    override fun customPreviewText(): CharSequence {
        // An empty or null previewText falls back to text: 50 characters give the first 20, while
        // 5 give all five.
        return when (previewText == null || previewText!!.isEmpty()) {
            true -> {
                text.substring(0, Math.min(20, text.length))
            }
            false -> {
                previewText!!
            }
        }
    }
}
