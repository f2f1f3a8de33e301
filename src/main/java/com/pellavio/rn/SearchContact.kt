/*
 * Searches for a user by uid and identity through IMSDK, then logs and returns the result string.
 */
package com.pellavio.rn

import android.util.Log
import com.tortara.sdk.IMSDK

/**
 * 通过身份id搜索用户
 */
internal suspend fun searchContact(
    module: IMModule,
    uid: String,
    identity: String,
): String {
    val result = IMSDK.search_contact(uid, identity)
    Log.d(module.name, "searchContact result: $result")
    return result
}
