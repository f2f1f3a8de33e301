/*
 * Tells DiffUtil how two Msg lists relate: which entries are the same row, whether a row's shown
 * contents changed, and which partial-update payload to send.
 */
package com.caltenix.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.caltenix.ui.bean.msg.Msg

class MsgItemDiffCallback(val oldList: List<Msg>, val newList: List<Msg>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Any separator matches any other separator. A message matches by id, or when the old id
        // equals the new message's clientMsgId, as with old id "c1" and new clientMsgId "c1".
        if (old.isSeparator != new.isSeparator) {
            return false
        }
        if (old.isSeparator) {
            return true
        }
        return old.message.id == new.message.id || old.message.id == new.message.msg.clientMsgId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // An old entry without a clientMsgId whose id reappears as the new clientMsgId is always
        // reported as changed, which forces a rebind.
        if (old.message.msg.clientMsgId == null &&
                new.message.msg.clientMsgId == old.message.id) {
            return false
        }
        return old.message.id == new.message.id &&
                old.message.status == new.message.status &&
                old.message.isSameReactions(new.message) &&
                old.showProfile == new.showProfile
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        try {
            if (oldItemPosition in oldList.indices &&
                newItemPosition in newList.indices) {
                val old = oldList[oldItemPosition]
                val new = newList[newItemPosition]
                // Copies voiceState onto the new item so that it survives the list swap.
                new.voiceState = old.voiceState
                // payload 3: status changed
                if (old.message.status != new.message.status) {
                    return MsgViewHolder.PAYLOAD_MSG_STATUS
                }

                // payload 4: reactions changed
                if (!old.message.isSameReactions(new.message)) {
                    return MsgViewHolder.PAYLOAD_MSG_REACTIONS
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Status is checked before reactions, so only one payload is sent. Other changes, such as
        // showProfile, fall through to a full rebind.
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
