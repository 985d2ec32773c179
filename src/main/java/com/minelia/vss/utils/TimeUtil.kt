package com.minelia.vss.utils

import java.text.SimpleDateFormat
import java.util.Locale

object TimeUtil {
    /**
     * "yyyy-MM-dd HH:mm:ss" in the default time zone, in milliseconds; the form NET_TIME.toString gives.
     */
    @JvmStatic
    fun parse(time: String): Long = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)!!.time
}
