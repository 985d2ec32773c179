/*
 * Reads and writes EventType as a three-key JSON object through Moshi, using one String adapter
 * and one Int adapter built once from the Moshi instance passed in. fromJson matches each name
 * against a fixed option list and builds the object only after the closing brace. Every field is
 * required, so an explicit null or an absent key throws.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EventTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventType>() {
    /**
     * Each key's position in this list is the index that selectName returns, so the when branches
     * below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventTitleCn", "eventTitleEn",
        "eventType")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "eventTitleCn")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "eventType")

    /**
     * The capacity 31 is the exact length of the result: 21 characters for the prefix, 9 for the
     * class name and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("EventType").append(')')
    }

    override fun fromJson(reader: JsonReader): EventType {
        var eventTitleCn: String? = null
        var eventTitleEn: String? = null
        var eventType: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
            -1 -> {
                // For an unknown key, selectName leaves the name unread, so both the name and its
                // value are skipped and the key is ignored.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                eventTitleCn = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventTitleCn",
                    "eventTitleCn", reader)
            }
            1 -> {
                eventTitleEn = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventTitleEn",
                    "eventTitleEn", reader)
            }
            2 -> {
                eventType = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventType",
                    "eventType", reader)
            }
            }
        }
        reader.endObject()
        // A key seen twice keeps its last value, while a key never seen throws here, after the
        // whole object has been read.
        return EventType(
            eventTitleCn = eventTitleCn ?: throw Util.missingProperty("eventTitleCn", "eventTitleCn", reader),
            eventTitleEn = eventTitleEn ?: throw Util.missingProperty("eventTitleEn", "eventTitleEn", reader),
            eventType = eventType ?: throw Util.missingProperty("eventType", "eventType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EventType?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventTitleCn")
        this.stringAdapter.toJson(writer, value.eventTitleCn)
        writer.name("eventTitleEn")
        this.stringAdapter.toJson(writer, value.eventTitleEn)
        writer.name("eventType")
        this.intAdapter.toJson(writer, value.eventType)
        writer.endObject()
    }
}
