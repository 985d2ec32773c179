package com.minelia.vss.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
    private const val DAY = "yyyy-MM-dd"
    private const val DAY_TIME = "yyyy-MM-dd HH:mm:ss"

    /** Day of a time in ms, as yyyy-MM-dd in the default zone. */
    @JvmStatic
    fun format(time: Long): String = SimpleDateFormat(DAY, Locale.US).format(time)

    /** Time in ms as yyyy-MM-dd HH:mm:ss in the default zone. */
    @JvmStatic
    fun format2(time: Long): String = SimpleDateFormat(DAY_TIME, Locale.US).format(time)

    /** yyyy-MM-dd HH:mm:ss (the form NET_TIME.toString gives) in the default zone to ms; throws ParseException on another form. */
    @JvmStatic
    fun parse(time: String): Long = SimpleDateFormat(DAY_TIME, Locale.US).parse(time)!!.time

    /** A count of seconds as HH:mm:ss, e.g. 3725 gives 01:02:05. */
    @JvmStatic
    fun getDateToString(seconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    @JvmStatic
    fun getDateToString(seconds: Int): String = getDateToString(seconds.toLong())

    /** True when both times in ms fall on the same day of the default zone. */
    @JvmStatic
    fun isSameDate(time1: Long, time2: Long): Boolean = format(time1) == format(time2)

    /** Start (00:00:00) of day yyyy-MM-dd in the device's zone (default zone when null), in seconds. */
    @JvmStatic
    fun getZoneStart(day: String, zone: String?): Int = zoneSeconds("$day 00:00:00", zone)

    /** End (23:59:59) of day yyyy-MM-dd in the device's zone (default zone when null), in seconds. */
    @JvmStatic
    fun getZoneEnd(day: String, zone: String?): Int = zoneSeconds("$day 23:59:59", zone)

    private fun zoneSeconds(time: String, zone: String?): Int =
        (SimpleDateFormat(DAY_TIME, Locale.US).apply {
            timeZone = zone?.let { TimeZone.getTimeZone(it) } ?: Calendar.getInstance().timeZone
        }.parse(time)!!.time / 1000).toInt()
}
