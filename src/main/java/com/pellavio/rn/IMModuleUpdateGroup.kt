/*
 * Sends the params map as a string to IMSDK.update_group, then logs and returns its Boolean.
 */
package com.pellavio.rn

import android.util.Log

import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

fun IMModule.updateGroup(params: ReadableMap): Boolean {
    val updateGroup = IMSDK.update_group(params.toString())
    Log.d(name, "updateGroup result: $updateGroup")
    return updateGroup
}
