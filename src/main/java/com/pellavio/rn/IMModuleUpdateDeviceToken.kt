/*
 * Sends the params map's string form to IMSDK.update_device_token, then logs and returns its
 * Boolean result.
 */
package com.pellavio.rn

import android.util.Log

import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

fun IMModule.updateDeviceToken(params: ReadableMap): Boolean {
    val updateDeviceToken = IMSDK.update_device_token(params.toString())
    Log.d(name, "updateDeviceToken result: $updateDeviceToken")
    return updateDeviceToken
}
