/*
 * Parses ISO-8601 timestamps into epoch milliseconds and formats milliseconds as chat labels: a
 * time of day, Today or Yesterday, a month-day inside the current year, or a full date otherwise.
 * The day comparisons use Calendar fields in the default time zone.
 */
package com.caltenix.ui.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    fun parseIso8601(timeString: String?): Long? {
        if (timeString.isNullOrEmpty()){
            return null
        }

        return try {
            // XXX requires an offset such as Z or +08:00, and fractional seconds are not in the
            // pattern, so strings with them fail to parse; a new formatter per call means no
            // instance is shared across threads.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
            formatter.parse(timeString)?.time
        } catch (e:Exception){
            e.printStackTrace()
            null
        }
    }

    fun formatChatTime(input: Long): String{
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        return formatter.format(Date(input))
    }

    fun formatChatDate(context: Context, input: Long): String{
        val nowDate = Calendar.getInstance()
        val inputDate = Calendar.getInstance().apply {
            timeInMillis = input
        }
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        return if (nowDate.get(Calendar.YEAR)==inputDate.get(Calendar.YEAR)) {
            // Compared only within the same year: a difference of 1 gives Yesterday, while the
            // last day of the previous year falls to the full-date branch.
            when(nowDate.get(Calendar.DAY_OF_YEAR)-inputDate.get(Calendar.DAY_OF_YEAR)) {
                0 -> "Today"
                1 -> "Yesterday"
                else -> "${(inputDate.get(Calendar.MONTH)+1).padStart()}-${inputDate.get(Calendar.DAY_OF_MONTH).padStart()}"
            }
        } else {
            formatter.format(inputDate.time)
        }
    }

    fun formatPinDate(input: Long): String{
        val nowDate = Calendar.getInstance()
        val inputDate = Calendar.getInstance().apply {
            timeInMillis = input
        }

        // The time of day is appended in every branch below.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val time = sdf.format(inputDate.time)
        return if (nowDate.get(Calendar.YEAR)==inputDate.get(Calendar.YEAR)) {
            when(nowDate.get(Calendar.DAY_OF_YEAR)-inputDate.get(Calendar.DAY_OF_YEAR)) {
                0 -> "Today $time"
                1 -> "Yesterday $time"
                else -> "${(inputDate.get(Calendar.MONTH)+1).padStart()}-${inputDate.get(Calendar.DAY_OF_MONTH).padStart()} $time"
            }
        } else {
            val sdfDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = sdfDate.format(inputDate.time)
            "$date $time"
        }
    }

    private fun Int.padStart(): String {
        if (this < 10) return "0$this"
        return this.toString()
    }

    /**
     * For example, 125 gives "02:05"; minutes are not capped, so 3725 gives "62:05".
     */
    fun parseSeconds(durationSeconds: Int): String {
        val minutes = durationSeconds / 60
        val seconds = durationSeconds % 60

        return "${minutes.padStart()}:${seconds.padStart()}"
    }



}
