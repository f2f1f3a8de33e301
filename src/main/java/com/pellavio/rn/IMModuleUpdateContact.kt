/*
 * Passes the contact map's string form to IMSDK.preference_update, then logs and returns the
 * Boolean result unchanged.
 */
package com.pellavio.rn

import android.util.Log

import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

fun IMModule.updateContact(readableMap: ReadableMap): Boolean {
    val updateContact = IMSDK.preference_update(readableMap.toString())
    Log.d(name, "updateContact result: $updateContact")
    return updateContact
}
