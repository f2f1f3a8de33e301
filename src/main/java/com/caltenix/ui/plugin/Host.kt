/*
 * Defines the contract a plugin uses to reach the chat screen. A plugin reads conversation state
 * such as the feed, the receiver and the pending reply or edit message. It runs suspend work
 * through launch and calls back into the screen to send messages, clear state or hide the
 * keyboard. The host property is the Fragment on which plugins register activity results.
 */
package com.caltenix.ui.plugin

import android.content.Context
import androidx.fragment.app.Fragment
import com.tortara.sdk.bean.send_msg.SendMessageParams
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.AsyncTask

interface Host {

    val atUserIds: List<String>?

    val userId: String

    val keyboardHeight: Int

    val feedId: String

    val cwalletId: String

    val receiverName: String

    val receiveUserAvatar: String

    val chatType: Int

    val replyMsg: Msg?

    val editMsg: Msg?

    val host: Fragment

    /**
     * Returns an AsyncTask that callers chain with catch_ or then.
     */
    fun <T> launch(action: suspend () -> T): AsyncTask<T>

    fun clearReplyMsg()

    fun clearEditMsg()

    fun hideKeyboard()

    fun updateFeedId(feedId: String)

    fun sendMessage(sendMessageParams: SendMessageParams): Boolean

    fun onStartRecordVoice()

    fun requireContext(): Context
}
