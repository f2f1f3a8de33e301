package com.caltenix.ui

import androidx.recyclerview.widget.RecyclerView
import com.caltenix.ui.adapter.MsgAdapter
import com.caltenix.ui.bean.msg.Msg

/**
 * What MessagesViewModel emits on updateFlow; listenUpdates applies it to the list on the main
 * thread through update.
 */
sealed class UpdateMessageAction {
    abstract fun update(rv: RecyclerView, adapter: MsgAdapter)

    /**
     * Replaces the whole list (diffed), then scrolls as msgScrollAction says.
     */
    class RefreshAllAction(
        val msgs: List<Msg>,
        val msgScrollAction: MessageScrollAction?
    ) : UpdateMessageAction() {
        override fun update(rv: RecyclerView, adapter: MsgAdapter) {
            adapter.updateData(msgs)
            when (val action = msgScrollAction) {
                MessageScrollAction.Init, MessageScrollAction.ToLatest ->
                    if (adapter.itemCount > 0) rv.scrollToPosition(adapter.itemCount - 1)

                is MessageScrollAction.Jump -> {
                    val index = adapter.indexOf { it.message.id == action.targetMsgId }
                    if (index > -1) rv.scrollToPosition(index)
                }

                else -> {}
            }
        }
    }

    /**
     * Replaces one loaded message; a payload rebinds only that part of its row.
     */
    class UpdateSingleAction(val msg: Msg, val payload: Any?) : UpdateMessageAction() {
        override fun update(rv: RecyclerView, adapter: MsgAdapter) {
            val index = adapter.indexOf { it.message.id == msg.message.id }
            if (index > -1) {
                adapter.set(index, msg, payload)
            }
        }
    }

    /**
     * Never applied: MessagesViewModel.start retries the load instead of emitting it.
     */
    object InitFailed : UpdateMessageAction() {
        override fun update(rv: RecyclerView, adapter: MsgAdapter) {}
    }
}
