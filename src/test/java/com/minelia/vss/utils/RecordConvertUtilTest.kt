package com.minelia.vss.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class RecordConvertUtilTest {

    @Test
    fun recordQueryTimeGoesToDeviceTimeAndBack() {
        // A LAN record query sends its range as device times and reads the files' times back as seconds.
        val seconds = 1_700_000_000
        val netTime = RecordConvertUtil.getNetTime(seconds)
        assertEquals(seconds, RecordConvertUtil.getTime(netTime))
    }
}
