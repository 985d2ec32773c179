package com.minelia.vss.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Properties of a cloud device as the IoT property query returns them: each one is an object
 * holding the time it was reported and its value.
 */
@JsonClass(generateAdapter = true)
data class DeviceDesc(
    val disableLinkageCap: LinkageCaps?,
    @Json(name = "IPAddress") val iPAddress: OtherInfo?,
    val ipPort: OtherInfo?,
    val devTimeZone: OtherInfo?,
    val subDeviceInfo: SubDevicesInfo?,
) {
    @JsonClass(generateAdapter = true)
    data class LinkageCaps(val time: Long, val value: List<LinkageCap>)

    /**
     * Linkage capability of one channel; channel 0 is the device itself.
     */
    @JsonClass(generateAdapter = true)
    data class LinkageCap(@Json(name = "Cap") val cap: Int, @Json(name = "Channel") val channel: Int)

    @JsonClass(generateAdapter = true)
    data class OtherInfo(val time: Long, val value: String)

    @JsonClass(generateAdapter = true)
    data class SubDevice(
        @Json(name = "SubDeviceChannel") val subDeviceChannel: String,
        @Json(name = "SubDeviceName") val subDeviceName: String,
        @Json(name = "SubDeviceState") val subDeviceState: Int,
    )

    @JsonClass(generateAdapter = true)
    data class SubDevicesInfo(val time: Long, val value: List<SubDevice>)
}
