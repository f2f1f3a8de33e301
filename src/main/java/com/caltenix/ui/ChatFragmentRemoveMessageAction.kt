/*
 * Removes one message from its chat through TypeX and returns whether the SDK reported success.
 */
package com.caltenix.ui

import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.RemoveMessageParams
import com.caltenix.ui.bean.msg.Msg

internal class ChatFragmentRemoveMessageAction(
    private val msg: Msg,
    private val deletePeer: Boolean
) {
    suspend operator fun invoke(): Boolean {
        return TypeX.removeMessage(
            RemoveMessageParams(
                msg.message.chatId,
                if (deletePeer) 1 else 0,
                listOf(msg.message.id),
                0
            )
        )
    }
}
