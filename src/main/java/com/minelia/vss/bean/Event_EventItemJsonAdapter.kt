/*
 * Reads and writes Event.EventItem as an eight-key JSON object through Moshi. fromJson walks the
 * object's names against a fixed option list and sends each value to one of three adapters, all
 * built once from the given Moshi instance. It builds the item only after the closing brace. Only
 * eventId and eventTime are required; the other six stay null when they are absent or null in the
 * input. toJson emits all eight keys in option order.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Event_EventItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Event.EventItem>() {
    /**
     * The order of these keys fixes the index that selectName yields, and branches 0 to 7 below
     * follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iotId", "eventId", "eventTime",
        "eventType", "eventPicId", "eventData", "eventPicUrl", "eventPicThumbUrl")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "iotId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "eventId")
    /**
     * javaObjectType requests the boxed Integer, so a JSON null yields null here instead of
     * failing as a primitive int adapter would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "eventType")

    /**
     * The capacity 37 is the exact length of the result: 21 characters for the prefix, 15 for the
     * class name and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Event.EventItem").append(')')
    }

    override fun fromJson(reader: JsonReader): Event.EventItem {
        var iotId: String? = null
        var eventId: String? = null
        var eventTime: String? = null
        var eventType: Int? = null
        var eventPicId: String? = null
        var eventData: String? = null
        var eventPicUrl: String? = null
        var eventPicThumbUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
            -1 -> {
                // An unmatched name is skipped along with its value, so unknown keys are ignored.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                iotId = this.nullableStringAdapter.fromJson(reader)
            }
            1 -> {
                // This field is required, so an explicit JSON null throws here instead of waiting
                // for the missing-key check.
                eventId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId",
                    "eventId", reader)
            }
            2 -> {
                eventTime = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventTime",
                    "eventTime", reader)
            }
            3 -> {
                eventType = this.nullableIntAdapter.fromJson(reader)
            }
            4 -> {
                eventPicId = this.nullableStringAdapter.fromJson(reader)
            }
            5 -> {
                eventData = this.nullableStringAdapter.fromJson(reader)
            }
            6 -> {
                eventPicUrl = this.nullableStringAdapter.fromJson(reader)
            }
            7 -> {
                eventPicThumbUrl = this.nullableStringAdapter.fromJson(reader)
            }
            }
        }
        reader.endObject()
        // Fields read more than once keep their last value. A missing eventId or eventTime throws,
        // and the other fields pass through as null.
        return Event.EventItem(
            iotId = iotId,
            eventId = eventId ?: throw Util.missingProperty("eventId", "eventId", reader),
            eventTime = eventTime ?: throw Util.missingProperty("eventTime", "eventTime", reader),
            eventType = eventType,
            eventPicId = eventPicId,
            eventData = eventData,
            eventPicUrl = eventPicUrl,
            eventPicThumbUrl = eventPicThumbUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: Event.EventItem?) {
        // Only non-null items can be written; a caller that needs to write null must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iotId")
        // A null field goes to the writer as a null value, and whether its name then appears
        // depends on the writer's serializeNulls setting.
        this.nullableStringAdapter.toJson(writer, value.iotId)
        writer.name("eventId")
        this.stringAdapter.toJson(writer, value.eventId)
        writer.name("eventTime")
        this.stringAdapter.toJson(writer, value.eventTime)
        writer.name("eventType")
        this.nullableIntAdapter.toJson(writer, value.eventType)
        writer.name("eventPicId")
        this.nullableStringAdapter.toJson(writer, value.eventPicId)
        writer.name("eventData")
        this.nullableStringAdapter.toJson(writer, value.eventData)
        writer.name("eventPicUrl")
        this.nullableStringAdapter.toJson(writer, value.eventPicUrl)
        writer.name("eventPicThumbUrl")
        this.nullableStringAdapter.toJson(writer, value.eventPicThumbUrl)
        writer.endObject()
    }
}
