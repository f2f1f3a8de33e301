/*
 * Represents message types that parse does not map, and previews them with a fixed prompt.
 */
package com.tortara.sdk.bean.msg

class UnsupportedMessage : Message() {

    override fun customPreviewText(): CharSequence {
        return "Update your app to view this content."
    }
}
