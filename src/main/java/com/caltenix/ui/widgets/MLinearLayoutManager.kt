package com.caltenix.ui.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The message list's layout manager: a vertical LinearLayoutManager.
 */
class MLinearLayoutManager(context: Context) : LinearLayoutManager(context)
