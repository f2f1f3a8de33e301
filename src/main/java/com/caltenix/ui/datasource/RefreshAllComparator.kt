/*
 * Sorts messages by ascending channel position and breaks position ties by comparing uiTimestamp.
 */
package com.caltenix.ui.datasource

import com.caltenix.ui.bean.msg.Msg

internal object RefreshAllComparator: Comparator<Msg> {
    override fun compare(o1: Msg, o2: Msg): Int {
        val positionDiff = o1.message.position - o2.message.position
        // Positions 3 and 3 tie, so the result is whatever uiTimestamp.compareTo returns for the
        // two messages.
        return if (positionDiff == 0) {
            o1.message.uiTimestamp.compareTo(o2.message.uiTimestamp)
        } else {
            positionDiff
        }
    }
}
