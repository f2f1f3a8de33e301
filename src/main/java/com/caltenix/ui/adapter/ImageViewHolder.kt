/*
 * MsgViewHolder subclass over a MsgWrapper view that adds no members.
 */
package com.caltenix.ui.adapter

import com.caltenix.ui.widgets.MsgWrapper

class ImageViewHolder(itemView: MsgWrapper) : MsgViewHolder(itemView) {
}
