/*
 * Passes the given pins to the fragment's pin setup, treating a null list as empty.
 */
package com.caltenix.ui

import com.tortara.sdk.bean.FeedMessage

internal class ChatFragmentRefreshPinsAction(
    private val fragment: ChatFragment,
    private val pins: List<FeedMessage>?
) {
    suspend operator fun invoke() {
        fragment.setupPinMessages(pins.orEmpty())
    }
}
