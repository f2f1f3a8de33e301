/*
 * Generic RecyclerView adapter base that owns a mutable item list, keeps it in step with the
 * matching notify calls, and routes clicks on rows and on chosen child views to caller lambdas.
 * Callers register listeners and child ids. Each bind then runs the subclass's abstract
 * onBindViewHolder(holder) and setupListeners, whose handlers look up the holder's position and
 * the item at that position only when the click happens. Each list-editing method changes data and
 * then sends one notify call covering exactly the rows it touched.
 */
package com.caltenix.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, VH: RecyclerView.ViewHolder>(protected open val data: MutableList<T> = mutableListOf()): RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener<T> { fun onClick(item: T, position: Int) }
    fun interface OnItemLongClickListener<T> { fun onLongClick(item: T, position: Int): Boolean }

    fun interface OnItemChildClickListener<T> { fun onItemChildClick(child: View, item: T, position: Int) }

    fun interface OnItemChildLongClickListener<T> { fun onItemChildLongClick(child: View, item: T, position: Int): Boolean }

    internal var onItemClickListener: OnItemClickListener<T>? = null
    internal var onItemLongClickListener: OnItemLongClickListener<T>? = null
    internal var onItemChildClickListener: OnItemChildClickListener<T>? = null
    internal var onItemChildLongClickListener: OnItemChildLongClickListener<T>? = null

    /**
     * Child view ids that get handlers in setupListeners. Because this is a set, adding an id
     * twice has no effect. Ids added after a row is bound take effect at that row's next bind.
     */
    internal val clickableChildIds = mutableSetOf<Int>()
    internal val longClickableChildIds = mutableSetOf<Int>()

    fun setOnItemClickListener(listener: (item: T, position: Int) -> Unit) {
        onItemClickListener = OnItemClickListener { item: T, position: Int -> listener.invoke(item, position) }
    }

    fun setOnItemLongClickListener(listener: (item: T, position: Int) -> Boolean) {
        onItemLongClickListener = OnItemLongClickListener { item: T, position: Int -> return@OnItemLongClickListener listener.invoke(item, position) }
    }

    fun addClickableIds(vararg ids: Int) {
        for (id in ids) {
            clickableChildIds.add(id)
        }
    }

    fun addLongClickableIds(vararg ids: Int) {
        for (id in ids) {
            longClickableChildIds.add(id)
        }
    }

    fun setOnItemChildClickListener(listener: (child: View, item: T, position: Int) -> Unit) {
        onItemChildClickListener = OnItemChildClickListener { child: View, item: T, position: Int -> listener.invoke(child, item, position) }
    }

    fun setOnItemChildLongClickListener(listener: (child: View, item: T, position: Int) -> Boolean) {
        onItemChildLongClickListener = OnItemChildLongClickListener { child: View, item: T, position: Int -> return@OnItemChildLongClickListener listener.invoke(child, item, position) }
    }

    /**
     * Listeners are attached again on every bind, so a listener set after the first layout reaches
     * recycled rows at their next bind.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder)
        setupListeners(holder)
    }

    open fun setupListeners(holder: VH) {
        val itemView = holder.itemView
        // When no row listener is set, null is passed, so a recycled view drops any handler left
        // from an earlier bind.
        itemView.setOnClickListener(onItemClickListener?.let { l ->
            View.OnClickListener {
                // Position is read at click time rather than bind time, so it follows inserts and
                // removals. NO_POSITION (-1) during a pending layout change skips the call.
                val position = holder.bindingAdapterPosition
                if (position > -1) {
                    l.onClick(this@BaseAdapter.data[position], position)
                }
            }
        })

        itemView.setOnLongClickListener(onItemLongClickListener?.let { l ->
            View.OnLongClickListener {
                val position = holder.bindingAdapterPosition
                if (position > -1) {
                    l.onLongClick(this@BaseAdapter.data[position], position)
                } else {
                    false
                }
            }
        })

        // Ids missing from this row's layout make findViewById return null, and those ids are
        // skipped.
        onItemChildClickListener?.let { l ->
            clickableChildIds.forEach { id ->
                itemView.findViewById<View>(id)?.setOnClickListener { v ->
                    val position = holder.bindingAdapterPosition
                    if (position > -1) {
                        l.onItemChildClick(v, data[position], position)
                    }
                }
            }
        }

        onItemChildLongClickListener?.let { l ->
            longClickableChildIds.forEach { id ->
                itemView.findViewById<View>(id)?.setOnLongClickListener { v ->
                    val position = holder.bindingAdapterPosition
                    if (position > -1) {
                        l.onItemChildLongClick(v, data[position], position)
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * Forwards to RecyclerView's payload overload, which by default falls back to
     * onBindViewHolder(holder, position). The item argument is not read.
     */
    fun onBindViewHolder(holder: VH, item: T, position: Int, payloads: List<Any>) {
        onBindViewHolder(holder, position, payloads)
    }

    abstract fun onBindViewHolder(holder: VH)

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    open fun reset(data: List<T>) {
        // Copies the input first, because if the caller passes this adapter's own list, clear()
        // would empty it before addAll.
        val items = data.toList()
        this.data.clear()
        this.data.addAll(items)
        notifyDataSetChanged()
    }

    fun add(item: T) {
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    fun add(index: Int, item: T) {
        data.add(index, item)
        notifyItemInserted(index)
    }

    fun addAll(list: List<T>) {
        // The start index is taken before appending. With 5 items and 2 added, rows 5 and 6 are
        // notified.
        val startIndex = data.size
        data.addAll(list)
        notifyItemRangeInserted(startIndex, list.size)
    }

    fun addAll(index: Int, list: List<T>) {
        // The index is not checked here, so the list's own bounds rule applies.
        data.addAll(index, list)
        notifyItemRangeInserted(index, list.size)
    }

    fun removeAt(index: Int) {
        // Out-of-range indices are ignored, and no notification is sent.
        if (index in data.indices) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return data.isNotEmpty()
    }

    operator fun get(index: Int): T {
        return data[index]
    }

    fun set(index: Int, item: T, payload: Any? = null) {
        if (index in data.indices) {
            data[index] = item
            // A null payload triggers a full rebind. A non-null payload reaches the payload bind
            // overload for a partial update.
            if (payload == null) {
                notifyItemChanged(index)
            } else {
                notifyItemChanged(index, payload)
            }
        }
    }

    fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        // For standard lists the result is a view of data, so writes through it change items
        // without any notify call.
        return data.subList(fromIndex, toIndex)
    }

    fun lastOrNull(): T? {
        return data.lastOrNull()
    }

    fun firstOrNull(): T? {
        return data.firstOrNull()
    }
}
