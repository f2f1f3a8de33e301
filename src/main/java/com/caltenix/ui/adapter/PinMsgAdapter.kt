/*
 * Renders pinned feed messages as one-line text previews. Text messages show their text and rich
 * text has its HTML stripped. Images and audio show a fixed label, and other types show a generic
 * one. The click listener is set once per created holder and finds the message by the holder's
 * current position when the click happens.
 */
package com.caltenix.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.msg.RichTextMessage
import com.tortara.sdk.bean.msg.TextMessage
import com.caltenix.ui.R
import com.caltenix.ui.utils.MentionUtils

class PinMsgAdapter(
    private val messages: List<FeedMessage>,
    private val onItemClick: ((FeedMessage) -> Unit)? = null
) : RecyclerView.Adapter<PinMsgAdapter.PinMsgViewHolder>() {

    class PinMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent: TextView = view.findViewById<TextView>(R.id.tv_pin_content).apply {
            try {
                typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinMsgViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pin_msg, parent, false)
        val holder = PinMsgViewHolder(view)
        // When no callback is given, rows get no click listener at all.
        if (onItemClick != null) {
            view.setOnClickListener {
                val pos = holder.bindingAdapterPosition
                // NO_POSITION occurs when the row is being removed or is not yet laid out; the
                // click is dropped in that case.
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick.invoke(messages[pos])
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: PinMsgViewHolder, position: Int) {
        val msg = messages[position]
        when (msg.messageTypeId) {
            0 -> {
                // If the type id does not match the payload class, the cast gives null and the row
                // shows empty text.
                val textMsg = msg.msg as? TextMessage
                holder.tvContent.text = textMsg?.text
            }
            8 -> {
                val richTextMsg = msg.msg as? RichTextMessage
                val rawHtml = richTextMsg?.text
                holder.tvContent.text = MentionUtils.stripHtml(rawHtml)
            }
            1 -> {
                holder.tvContent.text = "[Image]"
            }
            3 -> {
                holder.tvContent.text = "[Audio]"
            }
            else -> {
                holder.tvContent.text = "Message"
            }
        }
    }

    override fun getItemCount(): Int = messages.size
}
