package com.minelia.vss.utils

import org.junit.Assert.assertEquals
import com.minelia.vss.adapter.RecordListAdapter
import com.minelia.vss.bean.Record
import com.minelia.vss.bean.RecordInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the timeline rests on: a day in the device's zone, ruler times, record type codes, file list paging. */
@RunWith(RobolectricTestRunner::class)
class PlaybackRulesTest {

    @Test
    fun aDayIsBoundedInTheDevicesOwnZone() {
        // 2024-03-10 00:00 in Shanghai is 2024-03-09 16:00 UTC.
        assertEquals(1_710_000_000, TimeUtil.getZoneStart("2024-03-10", "Asia/Shanghai"))
        assertEquals(86_399, TimeUtil.getZoneEnd("2024-03-10", "Asia/Shanghai") - TimeUtil.getZoneStart("2024-03-10", "Asia/Shanghai"))
        // New York springs forward that day: the day holds an hour less.
        assertEquals(82_799, TimeUtil.getZoneEnd("2024-03-10", "America/New_York") - TimeUtil.getZoneStart("2024-03-10", "America/New_York"))
    }

    @Test
    fun rulerSecondsShowAsClockTime() {
        assertEquals("01:02:05", TimeUtil.getDateToString(3725))
        assertEquals("23:59:59", TimeUtil.getDateToString(86_399))
    }

    @Test
    fun recordTypesMapToEachBackendsCodesAndUnknownOnesToAll() {
        assertEquals(listOf(0, 1, 2, 3, 0), listOf(0, 1, 2, 3, 7).map(RecordConvertUtil::getNetDeviceType))
        assertEquals(listOf(99, 0, 1, 2, 99), listOf(0, 1, 2, 3, 7).map(RecordConvertUtil::getFeiyanDeviceType))
    }

    @Test
    fun theNextFilePageStartsAtTheEndOfTheLastFileShown() {
        val file = RecordInfo().apply { beginTime = 1_000; endTime = 1_600 }
        fun key(vararg rows: Record) = RecordListAdapter(false, rows.toMutableList()) { _, _, _ -> }.nextKey
        assertEquals(1_600, key(Record.Data.Date(0), Record.Data.RecordItem("cam", file)))
        // No page after an empty list or the "no recordings" row.
        assertEquals(listOf(null, null), listOf(key(), key(Record.Empty)))
    }
}
