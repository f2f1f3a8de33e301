/*
 * Applies device settings by passing the params map's string form to IMSDK, then logs and returns
 * the Boolean result.
 */
package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

/**
 * 设置设备配置
 */
internal suspend fun setDeviceSetting(
    module: IMModule,
    params: ReadableMap,
): Boolean {
    val result = IMSDK.set_device_setting(params.toString())
    Log.d(module.name, "setDeviceSetting result: $result")
    return result
}
