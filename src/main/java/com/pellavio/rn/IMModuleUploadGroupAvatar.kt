/*
 * Passes the file path to IMSDK.upload_avatar and returns its nullable String result after logging
 * it.
 */
package com.pellavio.rn

import android.util.Log

import com.tortara.sdk.IMSDK

fun IMModule.uploadGroupAvatar(filePath: String): String? {
    val result = IMSDK.upload_avatar(filePath)
    Log.d(name, "uploadGroupAvatar result: $result")
    return result
}
