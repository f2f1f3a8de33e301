/*
 * Transaction list entry that marks a month boundary by its time and has no title, description or
 * image.
 */
package com.veltator.dc.bean

import android.content.Context

data class MonthHeader(override val time: Long) : TransactionItem() {
    override val itemType: Int = TYPE_MONTH_HEADER

    override fun title(context: Context): CharSequence? {
        return null
    }

    override fun description(context: Context): CharSequence? {
        return null
    }

    /**
     * The return type is non-null String, so an empty string is returned for no image.
     */
    override fun image(): String {
        return ""
    }
}
