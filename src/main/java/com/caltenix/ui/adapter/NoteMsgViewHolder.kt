/*
 * Holds a plain TextView as a message row, adding nothing to BaseMsgViewHolder.
 */
package com.caltenix.ui.adapter

import android.widget.TextView

class NoteMsgViewHolder(val textView: TextView) : BaseMsgViewHolder(textView)
