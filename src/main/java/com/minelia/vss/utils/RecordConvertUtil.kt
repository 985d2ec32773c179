/*
 * Converts between record type codes and device type codes, and between epoch seconds and NET_TIME
 * or NET_TIME_EX dates, using the default-timezone Calendar.
 */
package com.minelia.vss.utils

import com.company.NetSDK.NET_TIME
import com.company.NetSDK.NET_TIME_EX

import java.util.Calendar

object RecordConvertUtil {
    @JvmStatic
    fun getNetDeviceType(recordType: Int): Int {
        return when(recordType) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    }

    @JvmStatic
    fun getFeiyanDeviceType(recordType: Int): Int {
        return when(recordType) {
            1 -> 0
            2 -> 1
            3 -> 2
            else -> 99
        }
    }

    @JvmStatic
    fun getNetTime(timeInS: Int): NET_TIME {
        val calendar = Calendar.getInstance();
        // Multiplying by 1000L widens to Long before the product forms, so large second counts do
        // not overflow Int.
        calendar.timeInMillis = timeInS * 1000L
        val netTime = NET_TIME(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] + 1L,
            calendar[Calendar.DAY_OF_MONTH],
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            calendar[Calendar.SECOND]
        );
        return netTime
    }

    @JvmStatic
    fun getTime(netTime: NET_TIME): Int {
        val time = TimeUtil.parse(netTime.toString())
        // The parsed value is divided by 1000 and truncated to Int, so this overload yields
        // seconds, while the NET_TIME_EX overload yields milliseconds.
        return (time / 1000).toInt()
    }

    @JvmStatic
    fun getTime(netTime: NET_TIME_EX): Long {
        val calendar = Calendar.getInstance();
        calendar[Calendar.YEAR] = netTime.dwYear.toInt()
        // Subtracts one to turn the one-based month into Calendar's zero-based month.
        calendar[Calendar.MONTH] = netTime.dwMonth.toInt() - 1
        calendar[Calendar.DAY_OF_MONTH] = netTime.dwDay.toInt()
        calendar[Calendar.HOUR_OF_DAY] = netTime.dwHour.toInt()
        calendar[Calendar.MINUTE] = netTime.dwMinute.toInt()
        calendar[Calendar.SECOND] = netTime.dwSecond.toInt()
        // Every field down to milliseconds is set, so nothing from the current time carries into
        // the result.
        calendar[Calendar.MILLISECOND] = netTime.dwMillisecond.toInt()
        return calendar.timeInMillis
    }
}
