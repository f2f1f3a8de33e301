/*
 * Invoking this function object starts a task on the fragment's lifecycleScope. That task runs
 * ChatFragmentUnpinFeedAction for the message.
 */
package com.caltenix.ui

import androidx.lifecycle.lifecycleScope
import com.tortara.sdk.bean.FeedMessage
import com.caltenix.ui.utils.newTask

class PinMessageAction(
    private val fragment: ChatFragment,
    private val msg: FeedMessage
) : () -> Unit {

    override fun invoke() {
        fragment.lifecycleScope.newTask {
            ChatFragmentUnpinFeedAction(fragment, msg)()
        }
    }

}
