/*
 * Matches a Msg whose message.id equals the given id; other fields are ignored.
 */
package com.caltenix.ui

import com.caltenix.ui.bean.msg.Msg

/**
 * 按消息 ID 匹配的谓词实现，用于查找消息所在位置。
 */
class MessageIdPredicate(private val messageId: String) : (Msg) -> Boolean {
    override fun invoke(msg: Msg): Boolean {
        return msg.message.id == messageId
    }
}
