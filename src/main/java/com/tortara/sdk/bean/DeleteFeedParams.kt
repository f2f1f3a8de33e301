/*
 * Lists feed ids under feed_id_list; deletePeer stays false unless set.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class DeleteFeedParams(
    @SerializedName("feed_id_list")
    val feedIds: List<String>,
    @SerializedName("delete_peer")
    val deletePeer: Boolean = false
) : JsonSerialize
