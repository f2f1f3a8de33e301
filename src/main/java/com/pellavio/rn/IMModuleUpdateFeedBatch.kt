/*
 * Sends the whole array as one string in a single IMSDK.update_feed_batch call, then logs and
 * returns the result.
 */
package com.pellavio.rn

import android.util.Log

import com.facebook.react.bridge.ReadableArray
import com.tortara.sdk.IMSDK

fun IMModule.updateFeedBatch(array: ReadableArray): Boolean {
    val updateFeedBatch = IMSDK.update_feed_batch(array.toString())
    Log.d(name, "updateFeedBatch result: $updateFeedBatch")
    return updateFeedBatch
}
