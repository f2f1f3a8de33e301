/*
 * Implements the (View, Msg, Int) -> Boolean function type for long presses; the Boolean comes
 * straight from ChatFragment.onItemChildLongClick.
 */
package com.caltenix.ui

import android.view.View
import com.caltenix.ui.bean.msg.Msg

/**
 * 消息条目子视图被长按时的处理器。
 */
internal class ChatItemLongClickHandler(
    private val fragment: ChatFragment
) : (View, Msg, Int) -> Boolean {
    override fun invoke(view: View, msg: Msg, position: Int): Boolean {
        return fragment.onItemChildLongClick(view, msg, position)
    }
}
