/*
 * Holds a ChatFragment reference; each run() call invokes its refreshPinList.
 */
package com.caltenix.ui

/**
 * 刷新置顶消息列表的任务。
 */
class RefreshPinListTask(
    private val fragment: ChatFragment
) {
    fun run() {
        fragment.refreshPinList()
    }
}
