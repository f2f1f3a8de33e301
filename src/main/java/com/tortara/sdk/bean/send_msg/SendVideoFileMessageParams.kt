/*
 * Builds the send request for a video message that carries a client-side id. The video parameters
 * are turned into JSON, parsed back into a tree, given a top-level client_msg_id field and written
 * out again.
 */
package com.tortara.sdk.bean.send_msg

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tortara.sdk.util.GsonUtil

class SendVideoFileMessageParams(
    @SerializedName("client_msg_id")
    val clientMsgId: String,
    val sendVideoMessageParams: SendVideoMessageParams
) : SendMessageParams {
    override fun toJsonString(): String {
        // Going through a JsonObject puts client_msg_id next to the video fields, instead of
        // nesting those fields under a sendVideoMessageParams key as plain Gson serialization of
        // this class would.
        val jsonObject = GsonUtil.fromJson(sendVideoMessageParams.getAsJsonString(), JsonObject::class.java)
        jsonObject.addProperty("client_msg_id", clientMsgId)
        return GsonUtil.obj2String(jsonObject)
    }
}
