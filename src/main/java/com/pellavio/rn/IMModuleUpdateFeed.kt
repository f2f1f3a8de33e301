/*
 * Sends the params map as a string to IMSDK.update_feed, then logs and returns its result.
 */
package com.pellavio.rn

import android.util.Log

import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

fun IMModule.updateFeed(params: ReadableMap): Boolean {
    val updateFeed = IMSDK.update_feed(params.toString())
    Log.d(name, "updateFeed result: $updateFeed")
    return updateFeed
}
