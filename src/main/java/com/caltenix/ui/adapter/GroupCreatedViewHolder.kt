/*
 * Adds nothing to BaseMsgViewHolder, so updatePart remains a no-op.
 */
package com.caltenix.ui.adapter

import android.view.View

class GroupCreatedViewHolder(view: View) : BaseMsgViewHolder(view) {
}
