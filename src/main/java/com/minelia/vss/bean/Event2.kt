package com.minelia.vss.bean

import com.minelia.vss.utils.TimeUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Event2(
    val timestamp: Long?,
    val items: List<EventItem>? = null
) {

    @JsonClass(generateAdapter = true)
    open class EventItem(
        val eventCode: String = "",
        val iotId: String = "",
        val eventName: String? = null,
        val eventType: String? = null,
        val eventBody: String? = null,
        val batchId: String? = null,
        val timestamp: Long = 0,
        @Json(ignore = true) var nickname: String? = null,
        @Json(ignore = true) var type: String? = null,
        @Json(ignore = true) var body: EventAlarm? = null,
        @Json(ignore = true) var feiyanDevice: FeiyanDevice? = null,
        @Json(ignore = true) var isRead: Boolean = false,
        @Json(ignore = true) var timeFormat: String = TimeUtil.format2(timestamp)
    ) {
        /**
         * Concatenates AlarmList and AlarmTime with no separator, e.g. 3 and "1200" give "31200".
         * Without a body it returns "", so items lacking a body all share one id.
         */
        fun getId(): String {
            val alarmList = this.body?.AlarmList?.toString() ?: ""
            val alarmTime = this.body?.AlarmTime ?: ""
            return alarmList + alarmTime
        }

        /**
         * Uses every default: empty codes, timestamp 0, no body, so getId() returns "".
         */
        object Empty : EventItem()
    }

    @JsonClass(generateAdapter = true)
    class EventAlarm(var AlarmTime: String?, val AlarmList: Int, val CurrentTime: String?)
}
