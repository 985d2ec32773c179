/*
 * Converts DeviceDesc.SubDevicesInfo to and from JSON of the form {"time": number, "value":
 * [sub-device objects]}. The list field is handled by an adapter that Moshi builds for
 * List<DeviceDesc.SubDevice>. That adapter reads and writes each element through the adapter Moshi
 * holds for DeviceDesc.SubDevice. Reading collects the known keys, skips the rest, and then
 * requires both.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeviceDesc_SubDevicesInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceDesc.SubDevicesInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("time", "value")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "time")

    /**
     * Types.newParameterizedType builds the List<DeviceDesc.SubDevice> type at runtime, because a
     * Kotlin class literal cannot carry the element type.
     */
    private val listOfSubDeviceAdapter: JsonAdapter<List<DeviceDesc.SubDevice>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, DeviceDesc.SubDevice::class.java),
            emptySet(),
            "value"
        )

    override fun fromJson(reader: JsonReader): DeviceDesc.SubDevicesInfo {
        var time: Long? = null
        var value: List<DeviceDesc.SubDevice>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> time = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("time", "time", reader)
                // An empty array yields an empty list and is accepted. Only a JSON null or a
                // missing "value" key throws.
                1 -> value = listOfSubDeviceAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeviceDesc.SubDevicesInfo(
            time = time ?: throw Util.missingProperty("time", "time", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceDesc.SubDevicesInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.name("value")
        listOfSubDeviceAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String {
        // 47 = 21 prefix characters + 25 for "DeviceDesc.SubDevicesInfo" + 1 for the closing
        // parenthesis.
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("DeviceDesc.SubDevicesInfo").append(')')
        }
    }
}
