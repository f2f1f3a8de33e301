/*
 * Pins one chat message in the fragment's feed through TypeX and shows a confirmation tip via the
 * fragment's event channel.
 */
package com.caltenix.ui

import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.RNEventName
import com.caltenix.ui.bean.msg.Msg

internal class ChatFragmentPinMessageAction(
    private val fragment: ChatFragment,
    private val msg: Msg,
    private val notify: Boolean
) {
    suspend operator fun invoke() {
        // notify goes straight to the SDK; a false result shows no tip.
        if (TypeX.addGroupPin(fragment.feedId, msg.message.id, notify)) {
            fragment.sendEvent(RNEventName.RN_SHOW_TIP_MSG.eventName, "Message pinned")
        }
    }
}
