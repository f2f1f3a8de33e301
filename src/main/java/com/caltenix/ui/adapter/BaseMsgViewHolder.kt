/*
 * Base holder for message-list rows. updatePart does nothing unless a subclass overrides it for
 * payload updates.
 */
package com.caltenix.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltenix.ui.bean.msg.Msg

abstract class BaseMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun updatePart(item: Msg, position: Int, payload: Any?) {

    }
}
