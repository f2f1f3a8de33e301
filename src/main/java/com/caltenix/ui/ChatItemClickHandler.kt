/*
 * Implements the (View, Msg, Int) function type and passes each child-view click to
 * ChatFragment.onItemChildClick with the same arguments.
 */
package com.caltenix.ui

import android.view.View
import com.caltenix.ui.bean.msg.Msg

/**
 * 消息条目子视图被点击时的处理器。
 */
internal class ChatItemClickHandler(
    private val fragment: ChatFragment
) : (View, Msg, Int) -> Unit {
    override fun invoke(view: View, msg: Msg, position: Int) {
        // 调用 fragment 的处理方法
        fragment.onItemChildClick(view, msg, position)
    }
}
