package com.caltenix.ui.adapter

import com.caltenix.ui.widgets.MsgWrapper

/**
 * Adds nothing to MsgViewHolder; updates follow its payload routing unchanged.
 */
class TextViewHolder(itemView: MsgWrapper): MsgViewHolder(itemView) {
}
