/*
 * Converts JSON objects with the integer keys "Cap" and "Channel" to and from
 * DeviceDesc.LinkageCap through Moshi. Reading collects each recognized key into a nullable local,
 * skips any other key, and builds the object only after the closing brace, once both values are
 * present. Writing emits both keys in a fixed order. A single Int adapter serves both fields.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceDesc_LinkageCapJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceDesc.LinkageCap>() {

    /**
     * The position of each name sets the index selectName returns: "Cap" gives 0 and "Channel"
     * gives 1, matching the when branches below. Any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Cap", "Channel")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "Cap")

    override fun fromJson(reader: JsonReader): DeviceDesc.LinkageCap {
        var cap: Int? = null
        var channel: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a key repeated in the input overwrites its earlier
            // value. An explicit JSON null for either key throws instead of being stored.
            when (reader.selectName(options)) {
                0 -> cap = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "Cap",
                        "Cap",
                        reader
                    )
                1 -> channel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "Channel",
                    "Channel",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object throws here. For example, {"Cap":3} fails on Channel.
        return DeviceDesc.LinkageCap(
            cap ?: throw Util.missingProperty("Cap", "Cap", reader),
            channel ?: throw Util.missingProperty("Channel", "Channel", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceDesc.LinkageCap?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Cap")
        intAdapter.toJson(writer, value_.cap)
        writer.name("Channel")
        intAdapter.toJson(writer, value_.channel)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 43 is the exact length: 21 for the prefix with its parenthesis, 21 for
        // "DeviceDesc.LinkageCap" and 1 for the closing parenthesis.
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("DeviceDesc.LinkageCap").append(')')
        }
    }
}
