/*
 * Forwards event content to the SDK and returns its boolean result.
 */
package com.pellavio.rn

import com.tortara.sdk.TypeX

class IMModuleOnIMEvent(private val content: String) {

    suspend operator fun invoke(): Boolean {
        return TypeX.onImEvent(content = content)
    }
}
