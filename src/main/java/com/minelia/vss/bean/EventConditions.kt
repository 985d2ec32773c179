/*
 * Parcelable begin and end time range, with type and page defaulting to 0.
 */
package com.minelia.vss.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *  文件名： EventConditions
 */
@Parcelize
data class EventConditions(
    val endTime: Long,
    val beginTime: Long,
    val type: Int = 0,
    val page: Int = 0
) : Parcelable {
    companion object {
        @JvmStatic
        fun newInstance(): EventConditions {
            val current = System.currentTimeMillis()
            // Seven days is 604,800,000 ms, so the range begins 604,799,000 ms before now.
            return EventConditions(current, current - 1000 * 60 * 60 * 24 * 7 + 1000)
        }
    }
}
