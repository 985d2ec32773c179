/*
 * Maps JSON objects of the form {"time": number, "value": string} to DeviceDesc.OtherInfo and
 * back, using Moshi's Long and String adapters. fromJson scans keys in any order and ignores
 * unlisted ones. It rejects explicit nulls and absent keys with exceptions that carry the reader's
 * path, then builds the object by named arguments once the object has ended. toJson writes time
 * before value.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceDesc_OtherInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceDesc.OtherInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("time", "value")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "time")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): DeviceDesc.OtherInfo {
        var time: Long? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The branch numbers follow the order of the options list: 0 is "time" and 1 is
            // "value".
            when (reader.selectName(options)) {
                0 -> time = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("time", "time", reader)
                1 -> value = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required. For example, {"time":5} on its own throws a missing-property
        // error for value.
        return DeviceDesc.OtherInfo(
            time = time ?: throw Util.missingProperty("time", "time", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceDesc.OtherInfo?) {
        // Null is rejected outright. A caller that needs to write null must use the nullSafe()
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String {
        // 42 = 21 prefix characters + 20 for "DeviceDesc.OtherInfo" + 1 for the closing
        // parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("DeviceDesc.OtherInfo").append(')')
        }
    }
}
