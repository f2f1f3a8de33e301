package com.pellavio.rn

import android.util.Log
import com.tortara.sdk.IMSDK
import kotlin.text.trimIndent
import org.json.JSONObject

/**
 * 移除联系人
 */
internal suspend fun removeContact(
    module: IMModule,
    userId: String,
): Boolean {
    // Build contact remove parameters; the id is quoted as a JSON string
    val params = """
                    {
                    "target_user_id":${JSONObject.quote(userId)}
                    }
                """.trimIndent()
    // quote() escapes quotes and backslashes, so an id like a"b arrives as "a\"b" and stays one
    // JSON value.
    val result = IMSDK.contact_remove(params)
    Log.d(module.name, "removeContact result: $result")
    return result
}
