/*
 * Turns a list of Msg items into chat rows in a RecyclerView. getItemViewType gives date, E2E
 * header, group-created and separator items fixed codes, and packs every other message's kind and
 * type ids into one int; onCreateViewHolder checks the fixed codes first, then unpacks the packed
 * code to pick a holder. onBindViewHolder fills each holder from the item at its current position
 * and routes taps to the public callback properties. It reads receiverName and chatType at bind
 * time, so set them before rows bind. updateData swaps the whole list and lets DiffUtil send the
 * change notifications; payload binds go to the holder's updatePart.
 */
package com.caltenix.ui.adapter

import android.animation.Animator
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tortara.sdk.bean.msg.CustomMessage
import com.tortara.sdk.bean.msg.TextMessage
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.DateUtils
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.setFontWeight
import com.caltenix.ui.utils.setLineHeightDp
import com.caltenix.ui.widgets.CustomTagHandler
import com.caltenix.ui.widgets.MsgWrapper

/**
 * Message Adapter
 */
class MsgAdapter(data: MutableList<Msg> = mutableListOf()) : BaseAdapter<Msg, BaseMsgViewHolder>(data) {
    companion object {
        /**
         * Fixed view-type codes for rows that are not real messages; onCreateViewHolder tests for
         * them before it decodes a packed kind/type code.
         */
        private const val VIEW_TYPE_SEPARATOR = 100
        private const val VIEW_TYPE_E2E_HEADER = 101
        private const val VIEW_TYPE_GROUP_CREATED = 102
        private const val VIEW_TYPE_DATE = 103
    }

    // Receiver's name
    var receiverName: String = ""

    // Chat type
    var chatType: Int = 0

    /**
     * Click callbacks for the owner to set; while one is null, the matching tap does nothing,
     * because every call site uses ?.invoke.
     */
    var onMentionClick: ((userId: String) -> Unit)? = null
    var onQuoteClick: ((msgId: String) -> Unit)? = null
    var onReactionClickListener: ((msg: Msg, reaction: String) -> Unit)? = null
    var onAvatarClickListener: ((msg: Msg) -> Unit)? = null
    var onLuckyBoxClickListener: ((luckyBoxId: String, msgId: String, systemType: Int, senderId: String) -> Unit)? = null

    // E2E Header close button click listener
    var onE2EHeaderCloseClick: (() -> Unit)? = null

    @JvmName("msgData") fun getData(): MutableList<Msg> = data

    /**
     * Returns null instead of throwing when position is out of range, including
     * RecyclerView.NO_POSITION (-1); the click lambdas in onBindViewHolder rely on this.
     */
    fun getItem(position: Int) : Msg? = getData().getOrNull(position)

    /**
     * Create view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMsgViewHolder {
        // Check if it's a separator
        if (viewType == VIEW_TYPE_SEPARATOR) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_msg_separator, parent, false)
            // If the font fails to load, the exception is swallowed and the TextView keeps its
            // default typeface; every other row type below loads the font the same way.
            view.findViewById<android.widget.TextView>(android.R.id.text1)?.run {
                try {
                    typeface = androidx.core.content.res.ResourcesCompat.getFont(
                        parent.context,
                        R.font.avertastdpe_regular
                    )
                } catch (e: Exception) {
                    // Font loading failed, use default
                }
            }
            return SeparatorViewHolder(view)
        }

        // Check if it's E2E header
        if (viewType == VIEW_TYPE_E2E_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_msg_e2e_header, parent, false)
            view.findViewById<android.widget.TextView>(R.id.tv_e2e_text)?.run {
                try {
                    typeface = androidx.core.content.res.ResourcesCompat.getFont(
                        parent.context,
                        R.font.avertastdpe_regular
                    )
                } catch (e: Exception) {
                    // Font loading failed, use default
                }
            }
            return E2EHeaderViewHolder(view)
        }

        // Check if it's group created header
        if (viewType == VIEW_TYPE_GROUP_CREATED) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_msg_group_created, parent, false)
            // The font is applied only when the layout's root view is itself a TextView; any other
            // root is left as inflated.
            if (view is android.widget.TextView) {
                view.run {
                    try {
                        typeface = androidx.core.content.res.ResourcesCompat.getFont(
                            parent.context,
                            R.font.avertastdpe_regular
                        )
                    } catch (e: Exception) {
                        // Font loading failed, use default
                    }
                }
            }
            return GroupCreatedViewHolder(view)
        }

        // Check if it's a date separator
        if (viewType == VIEW_TYPE_DATE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_msg_date, parent, false)
            // Only the created holder keeps this view, and onBindViewHolder applies the font to it
            // again.
            val tvDate = view.findViewById<android.widget.TextView>(R.id.tv_date)
            try {
                tvDate.typeface = androidx.core.content.res.ResourcesCompat.getFont(
                    parent.context,
                    R.font.avertastdpe_regular
                )
            } catch (e: Exception) {
                // Font loading failed, use default
            }
            return DateViewHolder(view)
        }

        // Reverses getItemViewType's packing: the low 4 bits are typeId and the next 4 bits are
        // kindId. For example, 17 gives typeId 1 and kindId 1. The round trip only holds when each
        // id is in 0..15.
        val typeId = (viewType and 0xF)
        val kindId = (viewType shr 4 and 0xF)
        // Kind 0 messages get a MsgWrapper-based holder chosen by typeId; every nonzero kind falls
        // through to the note row below.
        if (kindId == 0) {
            return when (typeId) {
                0 -> TextViewHolder(MsgWrapper(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                })
                1 -> ImageViewHolder(MsgWrapper(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                })
                3 -> VoiceViewHolder(MsgWrapper(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                })

                // Type ids 2 and 4 to 12, and any id above 13, use the generic MsgViewHolder.
                13 -> CustomMsgViewHolder(MsgWrapper(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                })

                else -> MsgViewHolder(MsgWrapper(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                })
            }
        }
        // Note rows are a bare centered 12sp TextView; LinkMovementMethod makes the spans set at
        // bind time tappable, and the transparent highlight keeps a tap from tinting the text.
        return NoteMsgViewHolder(android.widget.TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 12f
            )
            setTextColor(ContextCompat.getColor(parent.context, R.color.content_sub))
            try {
                typeface = androidx.core.content.res.ResourcesCompat.getFont(
                    parent.context,
                    R.font.avertastdpe_regular
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            gravity = Gravity.CENTER
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = android.graphics.Color.TRANSPARENT
        })
    }

    /**
     * Update data and dispatch updates using DiffUtil
     */
    fun updateData(data: List<Msg>) {
        // The diff must be computed before clear(), since the callback is handed the live list;
        // clearing first would diff against an empty list.
        val diffCallback = MsgItemDiffCallback(getData(), data)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        getData().clear()
        getData().addAll(data)
        // Updates are dispatched after the list holds the new data, so any rebind they trigger
        // reads the new items.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Get view type - combines kindId and typeId into a single integer
     * Format: (kindId << 4) | typeId
     * Example: kindId=1, typeId=1 -> (1 << 4) | 1 = 17
     */
    override fun getItemViewType(position: Int): Int {
        // The flag checks run in a fixed order, so an item with several flags set takes the first
        // matching fixed type, with isDate winning over all others.
        val msg = getData()[position]
        // Check if it's a date separator
        if (msg.isDate) {
            return VIEW_TYPE_DATE
        }
        // Check if it's E2E header
        if (msg.isE2EHeader) {
            return VIEW_TYPE_E2E_HEADER
        }
        // Check if it's group created header
        if (msg.isGroupCreatedHeader) {
            return VIEW_TYPE_GROUP_CREATED
        }
        // Check if it's a separator
        if (msg.isSeparator) {
            return VIEW_TYPE_SEPARATOR
        }
        // Kind 1, type 0 packs to 16; onCreateViewHolder decodes that as a nonzero kind and builds
        // a NoteMsgViewHolder.
        val kindId = msg.message.messageKindId
        val typeId = msg.message.messageTypeId
        return (kindId shl 4) or typeId
    }

    override fun onBindViewHolder(holder: BaseMsgViewHolder) {
        // Use bindingAdapterPosition for better reliability
        val adapterPosition = holder.bindingAdapterPosition
        // bindingAdapterPosition is -1 when the holder's item has just been removed, and it can
        // lag behind itemCount during updates; binding is skipped in both cases.
        if (adapterPosition < 0 || adapterPosition >= itemCount) return

        // Handle date separator
        if (holder is DateViewHolder) {
            // The timestamp prefers sendMilliAt and falls back to uiTimestamp when that is null.
            val msg = getData()[adapterPosition]
            try {
                holder.tvDate.typeface = androidx.core.content.res.ResourcesCompat.getFont(
                    holder.itemView.context,
                    R.font.avertastdpe_regular
                )
            } catch (e: Exception) {
                // Font loading failed
            }
            // Weight and line height are reapplied on every bind, so a recycled date holder always
            // looks the same.
            holder.tvDate.setFontWeight(FontWeight.Medium)
            holder.tvDate.setLineHeightDp(20)
            holder.tvDate.text = DateUtils.formatChatDate(holder.itemView.context, msg.message.sendMilliAt ?: msg.message.uiTimestamp)
            return
        }

        // Handle separator
        if (holder is SeparatorViewHolder) {
            // Separator holder doesn't need binding
            return
        }

        if (holder is E2EHeaderViewHolder) {
            // The listener is replaced on every bind; it calls the adapter's current
            // onE2EHeaderCloseClick at tap time.
            holder.closeBtn.setOnClickListener {
                onE2EHeaderCloseClick?.invoke()
            }
            return
        }

        if (holder is GroupCreatedViewHolder) {
            return
        }

        // Clear highlight state for reused ViewHolder to prevent flickering
        // We need to find the actual background view and remove highlight
        val highlightView = holder.itemView.findViewById<View>(R.id.im_msg_highlight_view)
            ?: holder.itemView
        // A running highlight animator is stored as a tag under the same id. It must be cancelled
        // before the background reset, or an animation started for the previous item would keep
        // repainting this recycled row. When the view is missing, itemView stands in for it.
        val currentAnimator = highlightView.getTag(R.id.im_msg_highlight_view) as? Animator
        currentAnimator?.cancel()
        // Reset to default background color (transparent)
        highlightView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        // Extract different data types to handle accordingly
        if (holder is NoteMsgViewHolder) {
            // The padding, text and callbacks below are all derived from this one item.
            val item = getData()[adapterPosition]
            val msg = item.message.msg
            val paddingPx = holder.itemView.context.run {
                // Kind 1, type 0 notes get no vertical padding; every other note gets 4dp above
                // and below.
                if (item.message.messageKindId == 1 && item.message.messageTypeId == 0) {
                    0
                } else {
                    SizeUtils.dp2Px(this, 4f).toInt()
                }
            }
            holder.textView.setPadding(0, paddingPx, 0, paddingPx)
            // Typex SDK: Check if TextMessage or CustomMessage
            if (msg is TextMessage) {
                // The English entry of textI18n is preferred, and the plain text is used when the
                // map or its "en" entry is missing.
                val text = msg.textI18n?.get("en") ?: msg.text
                val linkColor = ContextCompat.getColor(holder.itemView.context, R.color.content_con_theme)
                // Wrapping the text in an <_im> tag gives CustomTagHandler a root element to see
                // during parsing. The first handler lambda is a no-op here, so only quote clicks
                // with a non-null id reach onQuoteClick.
                val htmlText = """<_im>$text</_im>""".trimIndent()
                holder.textView.text = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY, null, CustomTagHandler({ _, _ -> }, { clickedId ->
                    clickedId?.let { onQuoteClick?.invoke(it) }
                }, linkColor))
            } else if (msg is CustomMessage) {
                val systemCustomMsg = item.message.systemCustomMsg
                if (systemCustomMsg != null) {
                    try {
                        val data = systemCustomMsg.data
                        // Missing ids become empty strings, so the tag below is always
                        // well-formed; an empty luckyBoxId is later filtered out on click.
                        val luckyBoxId = data?.luckyBoxId ?: ""
                        val msgId = item.message.id ?: ""
                        // The sender id is captured at bind time and passed to
                        // onLuckyBoxClickListener with each click.
                        val senderId = data?.sender?.id ?: "" // Get sender ID for verification
                        
                        // Extract the part that needs to be clickable
                        val clickableContent = "<luckybox id='$luckyBoxId' msgid='$msgId'>luckybox</luckybox>"
                        
                        // This stays null for any system type other than the three lucky-box
                        // types, which leads to the update prompt below.
                        var messageText: String? = null
                        
                        // Each of the three known types builds a sentence around the same
                        // clickable luckybox tag.
                        if (systemCustomMsg.type == com.tortara.sdk.bean.msg.custom_msg.SystemMsgType.LUCKY_BOX_CLAIMED_BY_OTHER.value) {
                            // Nicknames are user-controlled, escape them before HTML parsing
                            val receiver = TextUtils.htmlEncode(data?.receiver?.nickname ?: "Someone")
                            messageText = "$receiver claimed your $clickableContent"
                        } else if (systemCustomMsg.type == com.tortara.sdk.bean.msg.custom_msg.SystemMsgType.LUCKY_BOX_CLAIMED_BY_SELF.value) {
                            val sender = TextUtils.htmlEncode(data?.sender?.nickname ?: "Someone")
                            messageText = "Claimed $sender\u2019s $clickableContent"
                        } else if (systemCustomMsg.type == com.tortara.sdk.bean.msg.custom_msg.SystemMsgType.LUCKY_BOX_REFUND.value) {
                            // Refund logic: "luckybox not claimed and refunded"
                            // Format: "The $clickableContent was not claimed, $amount $symbol has been refunded"
                            val amount = data?.refundDetail?.amount ?: "0"
                            // With no refund detail, the sentence shows amount "0" and no symbol,
                            // for example "0  has been refunded".
                            val symbol = data?.refundDetail?.symbol ?: ""
                            
                            // The amount and symbol are inserted into the HTML unescaped, unlike
                            // the nicknames in the two branches above.
                            messageText = "The $clickableContent was not claimed, $amount $symbol has been refunded"
                        }
                        
                        if (messageText != null) {
                            // Uses the same link color as the text-message branch, so both kinds
                            // of link look alike.
                            val linkColor = ContextCompat.getColor(holder.itemView.context, R.color.content_con_theme)
                            // Pass the full HTML string to fromHtml so it can parse the tag, then use tagHandler for custom behavior
                            holder.textView.text = HtmlCompat.fromHtml(messageText, HtmlCompat.FROM_HTML_MODE_LEGACY, null, CustomTagHandler({ id, mId ->
                                Log.d("MsgAdapter", "Luckybox clicked! ID: $id, Type: ${systemCustomMsg.type}")
                                // Only a non-empty box id reaches the listener; a missing msgid
                                // attribute is passed as an empty string.
                                if (id != null && id.isNotEmpty()) {
                                    onLuckyBoxClickListener?.invoke(id, mId ?: "", systemCustomMsg.type, senderId)
                                }
                            }, { clickedId ->
                                clickedId?.let { onQuoteClick?.invoke(it) }
                            }, linkColor))
                        } else {
                            // Any system type this code does not handle shows the same update
                            // prompt as the other fallbacks.
                            holder.textView.text ="Update your app to view this content."
                        }
                    } catch (e: Exception) {
                        // Any exception while building the lucky-box text is logged and replaced
                        // by the update prompt, so the note row is never left with the recycled
                        // row's old text.
                        Log.e("MsgAdapter", "Bind SystemCustomMsg error", e)
                        holder.textView.text ="Update your app to view this content."
                    }
                } else {
                     // A CustomMessage without systemCustomMsg gets the same prompt.
                     holder.textView.text ="Update your app to view this content."
                }
            } else {
                // Message classes other than TextMessage and CustomMessage also show the prompt.
                holder.textView.text ="Update your app to view this content."
            }
            // Note rows stop here and never reach the MsgViewHolder branch.
            return
        }
        // receiverName is pushed into the view on every bind, so a later change takes effect only
        // when rows rebind.
        if (holder is MsgViewHolder) {
            holder.msgView.receiverName = receiverName
            val item = getData()[adapterPosition]
            // A chatType of 2 is treated as a group chat; the default of 0 and any other value are
            // not.
            val isGroup = chatType == 2
            val showSenderName = item.showProfile

            // These lambdas look up the holder's current position and read the item at that
            // position only when clicked.
            holder.msgView.onReactionClickListener = { reaction ->
                getItem(holder.bindingAdapterPosition)?.let { onReactionClickListener?.invoke(it, reaction) }
            }
            holder.msgView.onAvatarClickListener = {
                getItem(holder.bindingAdapterPosition)?.let { onAvatarClickListener?.invoke(it) }
            }

            // Mention taps need no item lookup, so the user id is forwarded unchanged.
            holder.msgView.onMentionClick = { userId ->
                onMentionClick?.invoke(userId)
            }

            // setMsg runs after all listeners are attached, so the view already has its handlers
            // when it renders.
            holder.msgView.setMsg(item, showSenderName, isGroup)
        }
    }


    /**
     * Partial bind for RecyclerView payloads.
     */
    override fun onBindViewHolder(holder: BaseMsgViewHolder, position: Int, payloads: List<Any>) {
        // Only the first payload is used, even when RecyclerView merged several; the item is read
        // at the given position, not bindingAdapterPosition.
        if (payloads.isNotEmpty()) {
            holder.updatePart(getData()[position], position, payloads[0])
        } else {
            // With no payloads, a full bind goes through the base adapter.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * 倒序查找指定条件的消息索引
     */
    fun indexOf(predicate: (Msg) -> Boolean): Int {
        // The scan runs from the last index down to the first, so it returns the highest matching
        // index, or -1 when nothing matches or the list is empty.
        getData().indices.reversed().forEach { index ->
            if (predicate(getData()[index])) {
                return index
            }
        }
        return -1
    }

    override fun getItemCount(): Int {
        // Matches the list that onBindViewHolder's bounds check and getItemViewType read.
        return getData().size
    }
}
