/*
 * Moshi-generated JSON model for one page of events: the event list plus a flag and a time range
 * for the next page. Each item holds the server fields, while nickname, type, device and the read
 * flag are local and skipped by Moshi.
 */
package com.minelia.vss.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class Event(
    var nextValid: Boolean = false,
    var nextBeginTime: Long = 0,
    var nextEndTime: Long = 0,
    var eventList: List<EventItem>? = null,
) {

    @JsonClass(generateAdapter = true)
    open class EventItem(
        var iotId: String?,
        var eventId: String,
        var eventTime: String,
        var eventType: Int?,
        var eventPicId: String?,
        var eventData: String?,
        var eventPicUrl: String?,
        var eventPicThumbUrl: String?,
    ) {
        @Json(ignore = true)
        var nickname: String? = null

        @Json(ignore = true)
        var type: String? = null

        @Json(ignore = true)
        var device: Equipment? = null

        /**
         * Reads CurrentTime from the eventData JSON; null eventData, invalid JSON or a missing key
         * all throw and fall back to eventTime.
         */
        val descTime: String
            get() = try {
                JSONObject(eventData!!).getString("CurrentTime")
            } catch (e: Exception) {
                eventTime
            }

        @Json(ignore = true)
        var isRead: Boolean = false

        /**
         * Shared item with empty ids and every nullable field null.
         */
        object Empty : EventItem(null, "", "", null, null, null, null, null)

    }

}
