/*
 * Calls IMLibrary.INSTANCE.update_me_in_group rather than IMSDK, passing the map's string form,
 * then logs and returns the Boolean.
 */
package com.pellavio.rn

import android.util.Log

import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMLibrary

fun IMModule.updateGroupMyInfo(params: ReadableMap): Boolean {
    val updateGroupMyInfo = IMLibrary.INSTANCE.update_me_in_group(params.toString())
    Log.d(name, "updateGroupMyInfo result: $updateGroupMyInfo")
    return updateGroupMyInfo
}
