/*
 * Hands pin-messages content to TypeX and returns its Boolean answer unchanged.
 */
package com.pellavio.rn

import com.tortara.sdk.TypeX

internal suspend fun onPinMessages(content: String): Boolean {
    return TypeX.onPinMessages(content)
}
