/*
 * Unpins a feed message by id in the fragment's feed, with notification off, showing a tip only
 * when TypeX reports success.
 */
package com.caltenix.ui

import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.RNEventName

internal class ChatFragmentUnpinFeedAction(
    private val fragment: ChatFragment,
    private val msg: FeedMessage
) {
    suspend operator fun invoke() {
        if (TypeX.delGroupPin(fragment.feedId, msg.id, false)) {
            fragment.sendEvent(RNEventName.RN_SHOW_TIP_MSG.eventName, "Message unpinned")
        }
    }
}
