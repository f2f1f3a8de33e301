/*
 * Collects message update actions and applies each to the message list on the main thread. A full
 * refresh checks voice state from the newest message backward until checkVoiceState returns true;
 * a single update checks only its message. A Jump scroll then highlights its target after 300 ms,
 * and every update schedules a read check and a throttled feed reload 100 ms later.
 */
package com.caltenix.ui

import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.tortara.sdk.TypeX
import com.caltenix.ui.utils.newTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.listenUpdates() {
    msgViewModel.updateFlow.collect {
        if (it is UpdateMessageAction.RefreshAllAction) {
            //找到最底部的接收的语音秒消息
            for (i in it.msgs.size - 1 downTo 0) {
                if (voiceManager.checkVoiceState(it.msgs[i])) {
                    break
                }
            }
        } else if (it is UpdateMessageAction.UpdateSingleAction) {
            voiceManager.checkVoiceState(it.msg)
        }
        withContext(Dispatchers.Main) {

            // 所有消息更新在这里统一处理，必须在主线程
            binding.rvMsgList.post {
                it.update(binding.rvMsgList, chatAdapter)
                if (it is UpdateMessageAction.RefreshAllAction) {
                    val scrollAction = it.msgScrollAction
                    if (scrollAction is MessageScrollAction.Jump) {
                        val targetMsgId = scrollAction.targetMsgId
                        val highlight = scrollAction.highlight
                        // Runs after the posted update, so the adapter already holds the new list;
                        // if the target row has no laid-out view holder, vh is null and no
                        // highlight is shown.
                        binding.rvMsgList.postDelayed({
                            val index = chatAdapter.indexOf {
                                it.message.id == targetMsgId
                            }
                            if (index > -1) {
                                val vh = binding.rvMsgList.findViewHolderForAdapterPosition(index)
                                if (highlight) {
                                    val view = vh?.itemView
                                    if (view != null) {
                                        animateHighlight(view)
                                    }
                                }
                                // True only when the target is the last row, e.g. 50 items and
                                // index 49.
                                if (index == chatAdapter.itemCount - 1) {
                                    // 到达最底部，自动标记已读
                                    msgViewModel.readAllMessages(feedId)
                                }
                            }
                        }, 300)
                    }
                }
            }
            binding.rvMsgList.postDelayed({
                checkVisibleAndMarkRead()
                // 基于节流控制
                val now = System.currentTimeMillis()
                // With lastSelectFeedTime at 1000 and now at 1050 the reload is skipped; at 1100
                // it runs and the stamp moves to 1100.
                if (now - lastSelectFeedTime >= 100) {
                    lastSelectFeedTime = now
                    lifecycleScope.newTask {
                        Log.d("ChatPage", "listen: executing selectFeed")
                        val selectFeed = TypeX.selectFeed(feedId, "ChatFragment.listen")
                        localFeed = selectFeed
                        msgViewModel.feed = selectFeed
                        withContext(Dispatchers.Main) {
                            updateJumpButtons()
                        }
                    }
                } else {
                    Log.d("ChatPage", "listen: selectFeed throttled, ignored.")
                }
            }, 100)
        }
    }
}
