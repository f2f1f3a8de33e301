/*
 * A JNA callback through which native code passes a message string, with no return value.
 */
package com.tortara.sdk.listeners

import com.sun.jna.Callback

interface OnMessageCallback : Callback {
    fun callback(msg: String)
}
