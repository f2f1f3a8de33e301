/*
 * Abstract base for transaction list entries: subclasses supply a millisecond timestamp, an image,
 * and a title and description that need a Context. isSameMonth compares two entries by calendar
 * year and month, and the companion holds type codes and a text-casing helper.
 */
package com.veltator.dc.bean

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.util.Calendar
import java.util.Date

abstract class TransactionItem : MultiItemEntity {
    abstract val time: Long
    abstract fun image(): String?

    abstract fun title(context: Context): CharSequence?

    abstract fun description(context: Context): CharSequence?

    fun isSameMonth(item: TransactionItem): Boolean {
        // Both calendars use the device's default time zone, so the result for times near a month
        // boundary depends on that zone.
        val thisDate = Calendar.getInstance().also {
            it.time = Date(time)
        }
        val otherDate = Calendar.getInstance().also {
            it.time = Date(item.time)
        }
        // The year must match as well: March 2023 and March 2024 give false.
        return thisDate[Calendar.YEAR] == otherDate[Calendar.YEAR] &&
                thisDate[Calendar.MONTH] == otherDate[Calendar.MONTH]
    }

    companion object {
        // 月份
        const val TYPE_MONTH_HEADER = 1
        // 转账
        const val TYPE_TRANSFER = 2
        // 兑换
        const val TYPE_SWAP = 3

        const val TX_TYPE_TRANSFER = "TRANSFER"
        const val TX_TYPE_REPLACE_TRANSFER = "REPLACED_TRANSFER"
        const val TX_TYPE_APPROVAL = "APPROVAL"
        const val TX_TYPE_SWAP_TRANSFER = "SWAP_TRANSFER"

        fun firstUppercase(o: String?): String {
            if (o == null) return ""
            val s = o.lowercase()
            // Lowercases everything, then uppercases the first character, so "SWAP_TRANSFER"
            // becomes "Swap_transfer"; empty input returns empty.
            return if (s.isNotEmpty()) s[0].toString()
                .uppercase() + (if (s.length > 1) s.substring(1) else "") else s
        }
    }

}
