package com.minelia.vss.bean

/**
 * Paging and time window of a property history query.
 */
object IotQuery {
    class PageConfig(val pageNo: Int = 1, val pageSize: Int = 20)

    /** At most limit entries from start to end, in ms. */
    class TimeConfig(val limit: Int, val start: Long, val end: Long = System.currentTimeMillis())
}
