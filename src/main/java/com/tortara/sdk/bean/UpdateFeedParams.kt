/*
 * Builds a partial update for one feed entry. Every field except id is nullable, so options a
 * caller leaves out stay null. withParams takes Booleans and turns them into the 1/0 integers the
 * Gson fields hold.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class UpdateFeedParams(
        @SerializedName("id") val id: String,
        @SerializedName("pin") val pin: Int? = null,
        @SerializedName("is_mute") val isMute: Int? = null,
        @SerializedName("is_archive") val isArchive: Int? = null,
        @SerializedName("mark_unread") val markUnread: Int? = null,
        @SerializedName("is_mark") val isMark: Int? = null,
        @SerializedName("folder_id") val foldId: String? = null
) : JsonSerialize {
    companion object {
        /**
         * Each Boolean argument goes through asInt, and id and foldId are copied unchanged; for
         * example withParams("a", pin = true, isMute = false) gives pin 1, isMute 0 and the rest
         * null.
         */
        fun withParams(
                id: String,
                pin: Boolean? = null,
                isMute: Boolean? = null,
                isArchive: Boolean? = null,
                markUnread: Boolean? = null,
                isMark: Boolean? = null,
                foldId: String? = null
        ): UpdateFeedParams {
            return UpdateFeedParams(
                    id = id,
                    pin = asInt(pin),
                    isMute = asInt(isMute),
                    isArchive = asInt(isArchive),
                    markUnread = asInt(markUnread),
                    isMark = asInt(isMark),
                    foldId = foldId
            )
        }

        /**
         * True becomes 1, false becomes 0 and null stays null, keeping "not set" apart from false.
         */
        private fun asInt(value: Boolean?) = if (value != null) if (value) 1 else 0 else null
    }
}
