/*
 * Unpins a chat item's message by its inner id, without notification, and shows a tip when TypeX
 * reports success.
 */
package com.caltenix.ui

import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.RNEventName
import com.caltenix.ui.bean.msg.Msg

internal class ChatFragmentUnpinMessageAction(
    private val fragment: ChatFragment,
    private val msg: Msg
) {
    suspend operator fun invoke() {
        if (TypeX.delGroupPin(fragment.feedId, msg.message.id, false)) {
            fragment.sendEvent(RNEventName.RN_SHOW_TIP_MSG.eventName, "Message unpinned")
        }
    }
}
