/*
 * Applies the given pins, null treated as empty, then refreshes the jump buttons, which the
 * refresh action does not do.
 */
package com.caltenix.ui

import com.tortara.sdk.bean.FeedMessage

internal class ChatFragmentSetupPinsAction(
    private val fragment: ChatFragment,
    private val pins: List<FeedMessage>?
) {
    suspend operator fun invoke() {
        fragment.setupPinMessages(pins.orEmpty())
        fragment.updateJumpButtons()
    }
}
