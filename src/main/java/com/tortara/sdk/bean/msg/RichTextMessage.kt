/*
 * Carries optional rich text, and its preview comes straight from the inherited previewText, so it
 * may be null.
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName

class RichTextMessage(@SerializedName("text")
                      val text: String? = null
) : Message() {

    override fun customPreviewText(): CharSequence? {
        return previewText
    }
}
