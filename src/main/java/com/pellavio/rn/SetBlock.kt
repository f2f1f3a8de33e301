/*
 * Sends a block action for userId: wraps userId and the block value in SetBlockParams, passes
 * getAsJsonString's output to IMSDK, then logs and returns the Boolean result.
 */
package com.pellavio.rn

import android.util.Log
import com.tortara.sdk.IMSDK
import com.tortara.sdk.bean.SetBlockParams

/**
 * 封禁用户或解封用户
 */
internal suspend fun setBlock(
    module: IMModule,
    userId: String,
    block: Int,
): Boolean {
    // Build block action parameters
    val setBlockParams = SetBlockParams(userId, block)
    val result = IMSDK.block_action(setBlockParams.getAsJsonString())
    Log.d(module.name, "setBlock result: $result")
    return result
}
