/*
 * Describes a shared contact card sent as a message. Gson fills the person's ids, names, avatar,
 * model id and colour from the JSON keys, and the preview is always a fixed label.
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName

class ContactMessage(@SerializedName("title") val title: String,
                     @SerializedName("user_id") val userId: String,
                     @SerializedName("typex_id") val typexId: String,
                     @SerializedName("name") val name: String,
                     @SerializedName("first_name") val firstName: String,
                     @SerializedName("last_name") val lastName: String,
                     @SerializedName("avatar") val avatar: String,
                     @SerializedName("user_model_id") val userModelId: Long,
                     @SerializedName("color") val color: Long
) : Message() {


    /**
     * The preview ignores previewText and every contact field.
     */
    override fun customPreviewText(): CharSequence {
        return "[Contact]"
    }
}
