/*
 * Reloads the fragment's messages for opType, tagging the call with a fixed reason string.
 */
package com.caltenix.ui

internal class ChatFragmentReloadDelayedAction(
    private val fragment: ChatFragment,
    private val opType: Int
) {
    suspend operator fun invoke() {
        fragment.reloadMessages(opType, "refreshAllMsg_delayed")
    }
}
