/*
 * Opens a context menu for a long-pressed chat item, positioned at the pressed view, and hands
 * chosen actions to a MenuActionHandler for the same fragment and item.
 */
package com.caltenix.ui

import android.view.View
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.dialog.MsgContextMenuDialog

internal class ChatFragmentItemLongClick(
    private val fragment: ChatFragment,
    private val item: Msg,
    private val isGroup: Boolean,
    private val isAdminOrOwner: Boolean,
    private val anchor: View
) {
    suspend operator fun invoke() {
        // Returns early when detached, because requireContext would otherwise throw.
        if (!fragment.isAdded) return
        MsgContextMenuDialog(
            fragment.requireContext(),
            item.isSelf,
            item.message.messageTypeId,
            isGroup && isAdminOrOwner,
            fragment.currentPinMessages.any { it.id == item.message.id },
            isGroup && isAdminOrOwner,
            MenuActionHandler(fragment, item)
        ).showByAnchor(anchor, 0)
    }
}
