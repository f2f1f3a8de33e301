/*
 * Names why the message list scrolls: first load, paging in older or newer messages, going to the
 * latest message, a reference click, or a jump to a message id.
 */
package com.caltenix.ui

sealed class MessageScrollAction {
    object Init : MessageScrollAction()
    /**
     * Holds the oldest message's position from before the load.
     */
    class LoadMore(val oldestMsgPositionBeforeLoad: Int) : MessageScrollAction()
    class LoadNewer(val newestMsgPositionBeforeLoad: Int) : MessageScrollAction()
    object ToLatest : MessageScrollAction()
    class ReferenceClick : MessageScrollAction()
    class Jump(
        val targetMsgId: String,
        val highlight: Boolean = true,
    ) : MessageScrollAction()
}
