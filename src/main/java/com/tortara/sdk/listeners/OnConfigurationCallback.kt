/*
 * A JNA callback that native code calls with an integer type; it returns a string or null.
 */
package com.tortara.sdk.listeners

import com.sun.jna.Callback

interface OnConfigurationCallback : Callback {
    fun callback(type: Int): String?
}
