package com.veltator.dc.db

import androidx.room.TypeConverter
import java.math.BigDecimal

/**
 * BigDecimal columns are stored as plain text. A NULL column (for example from a LEFT JOIN with
 * no matching row) reads as zero.
 */
class Converters {
    @TypeConverter
    fun toNumber(value: BigDecimal?): String? = value?.toPlainString()

    @TypeConverter
    fun fromNumber(value: String?): BigDecimal = value?.let { BigDecimal(it) } ?: BigDecimal.ZERO
}
