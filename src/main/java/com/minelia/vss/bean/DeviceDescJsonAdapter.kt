/*
 * Reads and writes DeviceDesc as a JSON object with five keys, none of them required. fromJson
 * walks the object's keys once and passes each known key's value to the adapter for its type. Any
 * key that never comes stays null. toJson writes all five names in a fixed order. One OtherInfo
 * adapter serves three keys, so IPAddress, ipPort and devTimeZone are parsed the same way.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceDescJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceDesc>() {

    /**
     * selectName returns an index into this list, so the branches 0 to 4 in fromJson depend on
     * this order. The JSON key is IPAddress while the property is iPAddress.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "disableLinkageCap", "IPAddress", "ipPort", "devTimeZone", "subDeviceInfo"
    )

    private val nullableLinkageCapsAdapter: JsonAdapter<DeviceDesc.LinkageCaps?> =
        moshi.adapter(DeviceDesc.LinkageCaps::class.java, emptySet(), "disableLinkageCap")

    private val nullableOtherInfoAdapter: JsonAdapter<DeviceDesc.OtherInfo?> =
        moshi.adapter(DeviceDesc.OtherInfo::class.java, emptySet(), "iPAddress")

    private val nullableSubDevicesInfoAdapter: JsonAdapter<DeviceDesc.SubDevicesInfo?> =
        moshi.adapter(DeviceDesc.SubDevicesInfo::class.java, emptySet(), "subDeviceInfo")

    override fun fromJson(reader: JsonReader): DeviceDesc {
        var disableLinkageCap: DeviceDesc.LinkageCaps? = null
        var iPAddress: DeviceDesc.OtherInfo? = null
        var ipPort: DeviceDesc.OtherInfo? = null
        var devTimeZone: DeviceDesc.OtherInfo? = null
        var subDeviceInfo: DeviceDesc.SubDevicesInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the value read earlier, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> disableLinkageCap = nullableLinkageCapsAdapter.fromJson(reader)
                1 -> iPAddress = nullableOtherInfoAdapter.fromJson(reader)
                2 -> ipPort = nullableOtherInfoAdapter.fromJson(reader)
                3 -> devTimeZone = nullableOtherInfoAdapter.fromJson(reader)
                4 -> subDeviceInfo = nullableSubDevicesInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // A -1 from selectName does not consume the name. skipName drops the name and
                    // skipValue drops its whole value, nested content included, so the next
                    // hasNext starts at the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeviceDesc(disableLinkageCap, iPAddress, ipPort, devTimeZone, subDeviceInfo)
    }

    override fun toJson(writer: JsonWriter, value_: DeviceDesc?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("disableLinkageCap")
        // Each name is written even when its property is null. Whether such an entry shows up in
        // the output depends on the writer's serializeNulls setting.
        nullableLinkageCapsAdapter.toJson(writer, value_.disableLinkageCap)
        writer.name("IPAddress")
        nullableOtherInfoAdapter.toJson(writer, value_.iPAddress)
        writer.name("ipPort")
        nullableOtherInfoAdapter.toJson(writer, value_.ipPort)
        writer.name("devTimeZone")
        nullableOtherInfoAdapter.toJson(writer, value_.devTimeZone)
        writer.name("subDeviceInfo")
        nullableSubDevicesInfoAdapter.toJson(writer, value_.subDeviceInfo)
        writer.endObject()
    }

    override fun toString(): String {
        // 32 is the exact length of the label: 21 characters of prefix, 10 for DeviceDesc and 1
        // for the closing parenthesis.
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("DeviceDesc").append(')')
        }
    }
}
