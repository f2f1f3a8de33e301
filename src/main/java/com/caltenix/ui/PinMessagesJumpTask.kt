/*
 * Stores a nullable message id and position; run() forwards both unchanged to
 * ChatFragment.jumpToMessage.
 */
package com.caltenix.ui

/**
 * 收到置顶消息事件后，跳转到指定消息的任务。
 */
class PinMessagesJumpTask(
    private val fragment: ChatFragment,
    private val targetMsgId: String?,
    private val targetMsgPos: Int?
) {
    fun run() {
        fragment.jumpToMessage(targetMsgId, targetMsgPos)
    }
}
