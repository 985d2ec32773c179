/*
 * Reads and writes DeviceDesc.SubDevice as a JSON object with the text keys "SubDeviceChannel" and
 * "SubDeviceName" and the integer key "SubDeviceState". One String adapter is shared by the two
 * text fields, and one Int adapter serves the state. fromJson fills three nullable locals while
 * walking the object, then passes them to the constructor by position. Because of that, the
 * argument order must match the constructor's parameter order. toJson writes the three keys in the
 * same order as the options list.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceDesc_SubDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceDesc.SubDevice>() {

    /**
     * The position in this list decides the index selectName returns: the channel is 0, the name
     * is 1 and the state is 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("SubDeviceChannel", "SubDeviceName", "SubDeviceState")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "SubDeviceChannel")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "SubDeviceState")

    override fun fromJson(reader: JsonReader): DeviceDesc.SubDevice {
        var subDeviceChannel: String? = null
        var subDeviceName: String? = null
        var subDeviceState: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> subDeviceChannel = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("SubDeviceChannel", "SubDeviceChannel", reader)
                1 -> subDeviceName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("SubDeviceName", "SubDeviceName", reader)
                // Only the state goes through the Int adapter. The channel and name are both read
                // as strings.
                2 -> subDeviceState = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("SubDeviceState", "SubDeviceState", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are positional, so they must stay in the order channel, name, state. Any
        // missing key throws before construction.
        return DeviceDesc.SubDevice(
            subDeviceChannel ?: throw Util.missingProperty(
                "SubDeviceChannel",
                "SubDeviceChannel",
                reader
            ),
            subDeviceName ?: throw Util.missingProperty(
                "SubDeviceName",
                "SubDeviceName",
                reader
            ),
            subDeviceState ?: throw Util.missingProperty(
                "SubDeviceState",
                "SubDeviceState",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceDesc.SubDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("SubDeviceChannel")
        stringAdapter.toJson(writer, value_.subDeviceChannel)
        writer.name("SubDeviceName")
        stringAdapter.toJson(writer, value_.subDeviceName)
        writer.name("SubDeviceState")
        intAdapter.toJson(writer, value_.subDeviceState)
        writer.endObject()
    }

    override fun toString(): String {
        // 42 = 21 prefix characters + 20 for "DeviceDesc.SubDevice" + 1 for the closing
        // parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("DeviceDesc.SubDevice").append(')')
        }
    }
}
