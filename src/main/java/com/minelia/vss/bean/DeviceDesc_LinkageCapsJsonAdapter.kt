/*
 * Reads and writes DeviceDesc.LinkageCaps as a JSON object with a time and a value list, and both
 * keys are required. fromJson holds each key in a nullable local and builds the object only after
 * endObject, so the keys may come in either order. For example {"time": 5, "value": []} gives
 * LinkageCaps(5, empty list). A JSON null for either key fails at once, while a missing key fails
 * only after the whole object is read.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeviceDesc_LinkageCapsJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceDesc.LinkageCaps>() {

    private val options: JsonReader.Options = JsonReader.Options.of("time", "value")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "time")

    /**
     * The parameterized type asks Moshi for a List<LinkageCap> adapter, and its elements are read
     * by the adapter Moshi finds for LinkageCap.
     */
    private val listOfLinkageCapAdapter: JsonAdapter<List<DeviceDesc.LinkageCap>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, DeviceDesc.LinkageCap::class.java),
            emptySet(),
            "value"
        )

    override fun fromJson(reader: JsonReader): DeviceDesc.LinkageCaps {
        var time: Long? = null
        var value: List<DeviceDesc.LinkageCap>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> time = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("time", "time", reader)
                1 -> value = listOfLinkageCapAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeviceDesc.LinkageCaps(
            time = time ?: throw Util.missingProperty("time", "time", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceDesc.LinkageCaps?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.name("value")
        listOfLinkageCapAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String {
        // 44 is the exact label length: 21 of prefix, 22 for DeviceDesc.LinkageCaps and 1 for the
        // parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("DeviceDesc.LinkageCaps").append(')')
        }
    }
}
