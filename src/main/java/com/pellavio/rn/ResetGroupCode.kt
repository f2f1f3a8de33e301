/*
 * Resets a group code by passing the params map's string form to IMLibrary, then logs and returns
 * the Boolean result.
 */
package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMLibrary

/**
 * 重置群码
 */
internal suspend fun resetGroupCode(
    module: IMModule,
    params: ReadableMap,
): Boolean {
    val result = IMLibrary.INSTANCE.reset_group_code(params.toString())
    Log.d(module.name, "resetGroupCode result: $result")
    return result
}
