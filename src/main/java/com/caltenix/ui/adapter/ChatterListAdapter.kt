/*
 * Shows a fixed list of Chatter rows, each with a name and an avatar, and reports row taps to the
 * onItemClick lambda. The list is read-only here, so different content needs a new adapter.
 */
package com.caltenix.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tortara.sdk.bean.Chatter
import com.caltenix.ui.R

class ChatterListAdapter(
    private val data: List<Chatter>,
    private val onItemClick: (Chatter) -> Unit
) : RecyclerView.Adapter<ChatterListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tvName: TextView = view.findViewById(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chatter_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvName.text = item.name ?: "Unknown"
        // Cancels any Glide load still bound to this recycled ImageView, so an older avatar cannot
        // land on the new row.
        Glide.with(holder.itemView.context).clear(holder.ivAvatar)
        // The id "all" takes a fixed icon before the avatar is checked. Otherwise a null or empty
        // avatar gets the default logo.
        if (item.id == "all") {
            holder.ivAvatar.setImageResource(R.drawable.msg_sdk_at_icon)
        } else if (item.avatar.isNullOrEmpty()) {
            holder.ivAvatar.setImageResource(R.drawable.im_cc_logo)
        } else {
            Glide.with(holder.itemView.context)
                    .load(item.avatar)
                    .into(holder.ivAvatar)
        }
        // Captures the item at bind time and replaces the recycled view's previous listener.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount() = data.size
}
