/*
 * A single-method interface for receiving raw string data; IMEventListener builds on it.
 */
package com.tortara.sdk.listeners

interface OnOriginCallback {
    fun onCallback(data: String)
}
