/*
 * Predicate matching a Msg whose message id equals the given id.
 */
package com.caltenix.ui

import com.caltenix.ui.bean.msg.Msg

internal class JumpToMessageIndexPredicate(private val msgId: String) : (Msg) -> Boolean {
    // 用于 jumpToMessage 的 indexOf 查找
    override fun invoke(msg: Msg): Boolean {
        return msg.message.id == msgId
    }
}
