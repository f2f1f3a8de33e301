/*
 * Message-list holder that finds its date TextView once, at construction.
 */
package com.caltenix.ui.adapter

import android.view.View
import android.widget.TextView
import com.caltenix.ui.R

class DateViewHolder(view: View) : BaseMsgViewHolder(view) {

    val tvDate: TextView = view.findViewById(R.id.tv_date)
}
