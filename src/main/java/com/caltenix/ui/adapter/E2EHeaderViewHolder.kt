/*
 * Message-list holder that finds its close button once, at construction.
 */
package com.caltenix.ui.adapter

import android.view.View
import com.caltenix.ui.R

class E2EHeaderViewHolder(view: View) : BaseMsgViewHolder(view) {

    val closeBtn: View = view.findViewById(R.id.btn_e2e_close)

}
