/*
 * Sends prebuilt message parameters through TypeX and returns its Boolean result unchanged.
 */
package com.caltenix.ui

import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.send_msg.SendMessageParams

internal class ChatFragmentSendMessageAction(
    private val params: SendMessageParams
) {
    suspend operator fun invoke(): Boolean {
        return TypeX.sendMessage(params)
    }
}
