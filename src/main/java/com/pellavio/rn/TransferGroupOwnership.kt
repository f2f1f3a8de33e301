/*
 * Transfers ownership of group chatId to userId through IMSDK, then logs and returns the Boolean
 * result.
 */
package com.pellavio.rn

import android.util.Log
import com.tortara.sdk.IMSDK

/**
 * 转让群归属权
 */
internal suspend fun transferGroupOwnership(
    module: IMModule,
    chatId: String,
    userId: String,
): Boolean {
    val result = IMSDK.transfer_ownership(chatId, userId)
    Log.d(module.name, "transferGroupOwnership result: $result")
    return result
}
