/*
 * Integer codes for recording types, plus a lookup from a code to the string resource that labels
 * it.
 */
package com.minelia.vss.bean

import androidx.annotation.StringRes

import com.minelia.vss.R

import kotlin.jvm.JvmStatic

object RecordType {
    const val RECORD_TYPE_ALL = 0
    const val RECORD_TYPE_NORMAL = 1
    const val RECORD_TYPE_ALARM = 2
    const val RECORD_TYPE_MOTION = 3

    @StringRes
    @JvmStatic
    fun getTypeDesc(type: Int): Int = when(type) {
        RECORD_TYPE_ALARM -> R.string.alarm_recording
        RECORD_TYPE_NORMAL -> R.string.normal_recording
        RECORD_TYPE_MOTION -> R.string.manual_type
        else -> R.string.all_type
    }
}
