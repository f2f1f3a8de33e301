/*
 * Decodes custom messages in two steps: toCustomBaseBean parses a CustomMessage's content into a
 * CustomBaseMessage, then parseData turns that envelope's data string into a type the caller
 * chooses.
 */
package com.tortara.sdk.bean.msg.custom_msg

import com.tortara.sdk.bean.msg.CustomMessage
import com.tortara.sdk.bean.msg.Message
import com.tortara.sdk.util.GsonUtil

fun Message.toCustomBaseBean(): CustomBaseMessage? {
    // Any message that is not a CustomMessage yields null.
    val customMessage = (this as? CustomMessage) ?: return null
    val content = customMessage.content
    if (content.isNullOrEmpty()) {
        return null
    }
    // JSON that fails to parse is logged and becomes null, so null covers both empty and bad
    // input.
    return try {
        GsonUtil.fromJson(content, CustomBaseMessage::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

inline fun <reified T : Any> CustomBaseMessage.parseData(): T? {
    if (data.isEmpty()) {
        return null
    }
    return try {
        GsonUtil.fromJson(data, T::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
