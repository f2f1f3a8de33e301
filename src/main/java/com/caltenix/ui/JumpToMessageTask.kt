/*
 * Holds a nullable target id and position until run() passes both to ChatFragment.jumpToMessage.
 */
package com.caltenix.ui

/**
 * 收到跳转消息事件后，跳转到指定消息的任务。
 */
class JumpToMessageTask(
    private val fragment: ChatFragment,
    private val targetMsgId: String?,
    private val targetMsgPos: Int?
) {
    fun run() {
        fragment.jumpToMessage(targetMsgId, targetMsgPos)
    }
}
