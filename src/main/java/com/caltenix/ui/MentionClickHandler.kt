/*
 * Routes an @mention tap to ChatFragment.openUserPage. For chat types 2 and 4, a newTask coroutine
 * on lifecycleScope first loads the feed's members and opens the page only if the tapped id is
 * among them.
 */
package com.caltenix.ui

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.Chatter
import com.tortara.sdk.util.GsonUtil
import com.caltenix.ui.adapter.MsgAdapter
import com.caltenix.ui.utils.newTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @ 提及文本被点击时的处理器。
 * 聊天类型为 2 或 4 时，先校验被 @ 的用户是否在成员中，存在时才打开个人页；
 * 其他类型直接打开个人页。
 */
internal class MentionClickHandler(
    private val msgAdapter: MsgAdapter,
    private val fragment: ChatFragment
) : (String) -> Unit {
    override fun invoke(userId: String) {
        Log.d("ChatPage", "onMentionClick: userId=$userId, chatType=${msgAdapter.chatType}")
        if (msgAdapter.chatType == 2 || msgAdapter.chatType == 4) {
            fragment.lifecycleScope.newTask {
                Log.d("ChatPage", "onMentionClick: calling selectFeed for ${fragment.feedId}")
                val feed = TypeX.selectFeed(fragment.feedId, "ChatFragment.onMentionClick")
                val members = feed?.chatMember
                Log.d("ChatPage", "onMentionClick members: $members")
                // A missing feed or an empty member list ends the task without opening anything.
                if (members.isNullOrEmpty()) return@newTask
                
                // A null local result becomes an empty JSON array before parsing.
                val chatters = GsonUtil.fromListJson(
                    TypeX.getLocalChatters(fragment.feedId, members) ?: "[]", Chatter::class.java
                )
                Log.d("ChatPage", "onMentionClick chatters: $chatters")
                
                // For example, userId "42" against chatter ids "7" and "9" gives false, as does a
                // null list.
                val isMember = chatters?.any { it.id == userId } ?: false
                Log.d("ChatPage", "onMentionClick check group member: userId=$userId, isMember=$isMember")
                if (isMember) {
                    // Opening the page is switched to Dispatchers.Main.
                    withContext(Dispatchers.Main) {
                        fragment.openUserPage(userId)
                    }
                }
            }
        } else {
            // No membership check here; the page opens on the calling thread.
            fragment.openUserPage(userId)
        }
    }
}
