/*
 * Forwards each chosen context menu action, with the bound message, to the fragment's
 * onMessageAction.
 */
package com.caltenix.ui

import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.dialog.MsgContextMenuDialog

internal class MenuActionHandler(
    private val fragment: ChatFragment,
    private val item: Msg
) : (MsgContextMenuDialog.MenuAction) -> Unit {
    override fun invoke(action: MsgContextMenuDialog.MenuAction) {
        fragment.onMessageAction(item, action)
    }
}
