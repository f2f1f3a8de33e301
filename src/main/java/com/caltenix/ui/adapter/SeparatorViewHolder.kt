package com.caltenix.ui.adapter

import android.view.View

/**
 * Adds nothing to BaseMsgViewHolder; the given view is the whole row.
 */
class SeparatorViewHolder(view: View): BaseMsgViewHolder(view) {
}
