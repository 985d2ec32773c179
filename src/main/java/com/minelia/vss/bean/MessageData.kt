/*
 * Moshi-serialized alarm event message. Every JSON field is nullable and defaults to null, and it
 * adds a mutable eventTypeStr field.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MessageData(
    val eventId: String? = null,
    val iotId: String? = null,
    val alarmType: String? = null,
    val eventType: String? = null,
    val eventTimeUtc: String? = null,
    val eventTimestamp: String? = null,
    var eventTypeStr: String = ""
)
