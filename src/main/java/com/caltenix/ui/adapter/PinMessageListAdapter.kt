/*
 * Shows pinned messages as rows with an avatar, sender name, date, unpin and jump buttons, and a
 * content view built for the message type. A full bind resets the recycled row by cancelling any
 * highlight animator stored as a tag and clearing the background. It then wires the click
 * callbacks and replaces the content container's child. A PAYLOAD_VOICE_STATE bind instead rebinds
 * only the existing voice view. updateData wraps FeedMessages in Msg and redraws everything, while
 * get and indexOf let callers find rows, for example to scroll to one or highlight it.
 */
package com.caltenix.ui.adapter

import android.animation.Animator
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tortara.sdk.bean.FeedMessage
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.DateUtils
import com.caltenix.ui.widgets.pin.PinImageMessageView
import com.caltenix.ui.widgets.pin.PinTextMessageView
import com.caltenix.ui.widgets.pin.PinVoiceMessageView

class PinMessageListAdapter(
    private var messages: List<Msg> = emptyList(),
    private val onItemClick: ((View, Msg) -> Unit)? = null,
    private val onUnpinClick: ((Msg) -> Unit)? = null,
    private val onJumpClick: ((Msg) -> Unit)? = null,
    private val onAvatarClick: ((String) -> Unit)? = null,
    private val onMentionClick: ((String) -> Unit)? = null
) : RecyclerView.Adapter<PinMessageListAdapter.ViewHolder>() {

    /**
     * Read only during a full bind, so a change shows on rows bound afterwards unless the caller
     * also notifies the adapter.
     */
    var showUnpin: Boolean = true

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tvSenderName: TextView = view.findViewById<TextView>(R.id.tv_sender_name).apply {
            // If the font fails to load, the error is logged and the default typeface stays.
            try {
                typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            } catch (e: Exception) { e.printStackTrace() }
        }
        val tvDate: TextView = view.findViewById<TextView>(R.id.tv_date).apply {
            try {
                typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            } catch (e: Exception) { e.printStackTrace() }
        }
        val btnUnpin: ImageView = view.findViewById(R.id.btn_unpin)
        val btnJump: ImageView = view.findViewById(R.id.btn_jump_to_message)
        val flContentContainer: FrameLayout = view.findViewById(R.id.fl_content_container)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pin_message_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Payloads other than PAYLOAD_VOICE_STATE are ignored, so they leave the row unchanged; an
     * empty payload list means a full rebind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val msg = messages[position]
        for (payload in payloads) {
            if (payload == MsgViewHolder.PAYLOAD_VOICE_STATE) {
                // Re-bind the voice view so it reflects the new playback state
                for (i in 0 until holder.flContentContainer.childCount) {
                    val child = holder.flContentContainer.getChildAt(i)
                    if (child is PinVoiceMessageView) {
                        child.bind(msg)
                        break
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val msg = messages[position]
        val feedMessage = msg.message

        // Cancel any running highlight animation left on the recycled view
        val existingAnim = holder.itemView.getTag(R.id.im_msg_highlight_view)
        if (existingAnim is Animator) {
            existingAnim.cancel()
        }
        // Removes any highlight colour the animation left behind, since this view may now show a
        // different message.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT)

        holder.btnUnpin.visibility = if (showUnpin) View.VISIBLE else View.GONE

        // Listeners are reassigned on every bind so they capture this position's msg rather than
        // the one from a recycled row.
        holder.btnUnpin.setOnClickListener {
            onUnpinClick?.invoke(msg)
        }

        holder.btnJump.setOnClickListener {
            onJumpClick?.invoke(msg)
        }

        holder.tvSenderName.text = feedMessage.senderName
        // If sendMilliAt is null, uiTimestamp is used instead.
        holder.tvDate.text = DateUtils.formatPinDate(feedMessage.sendMilliAt ?: feedMessage.uiTimestamp)

        // Fall back to the default logo when there is no avatar URL
        val senderAvatarUrl = feedMessage.senderAvatar
        if (senderAvatarUrl.isNotEmpty()) {
            Glide.with(holder.itemView.context)
                .load(senderAvatarUrl)
                .into(holder.ivAvatar)
        } else {
            // Clearing cancels any pending Glide load on a recycled view, so an earlier avatar
            // cannot appear after the logo is set.
            Glide.with(holder.itemView.context).clear(holder.ivAvatar)
            holder.ivAvatar.setImageResource(R.drawable.im_cc_logo)
        }

        holder.ivAvatar.setOnClickListener {
            onAvatarClick?.invoke(feedMessage.senderId)
        }

        // Rebuild the content view for the message type
        holder.flContentContainer.removeAllViews()
        val context = holder.itemView.context
        var contentView: View? = null

        // Types 0 and 8 share the text view, 1 is an image and 3 is voice; any other type leaves
        // the container empty.
        when (feedMessage.messageTypeId) {
            0, 8 -> {
                contentView = PinTextMessageView(context).apply {
                    onMentionClick = this@PinMessageListAdapter.onMentionClick
                    bind(msg)
                }
            }
            1 -> {
                contentView = PinImageMessageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    bind(msg)
                    setOnClickListener { v -> onItemClick?.invoke(v, msg) }
                }
            }
            3 -> {
                contentView = PinVoiceMessageView(context).apply {
                    bind(msg)
                    setOnClickListener { v -> onItemClick?.invoke(v, msg) }
                }
            }
        }

        // Views created without layout params get WRAP_CONTENT before being added; the image
        // branch sets its own.
        contentView?.also { v ->
            if (v.layoutParams == null) {
                v.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                )
            }
            holder.flContentContainer.addView(v)
        }
    }

    override fun getItemCount(): Int = messages.size

    fun updateData(newMessages: List<FeedMessage>) {
        messages = newMessages.map { Msg(it.chatId, it) }
        // Each Msg takes the chatId of its own message; every visible row is then fully rebound.
        notifyDataSetChanged()
    }

    operator fun get(index: Int): Msg = messages[index]
    /**
     * Returns -1 when no message matches.
     */
    fun indexOf(predicate: (Msg) -> Boolean): Int = messages.indexOfFirst(predicate)
}
