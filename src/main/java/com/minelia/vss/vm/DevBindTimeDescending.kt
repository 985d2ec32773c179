/*
 * Sorts equipment so that the most recent bind time comes first.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import kotlin.comparisons.compareValues

internal class DevBindTimeDescending : Comparator<Equipment> {

    override fun compare(event1: Equipment, event2: Equipment): Int {
        val bindTime1 = event1.devBindTime
        val bindTime2 = event2.devBindTime
        // The arguments are swapped to sort descending: with bind times 5 and 9, compareValues(9,
        // 5) is positive, so 9 sorts first.
        return compareValues(bindTime2, bindTime1)
    }
}
