/*
 * Turns a Video.Data and its device into a flat Parcelable snapshot that can be passed between
 * Android components. convert fills the device-specific fields according to the device's runtime
 * type. recordTime is left out of the Parcel.
 */
package com.minelia.vss.bean

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoData(
    val id: String,
    val clazz: Class<*>,
    val loginHandle: Long?,
    val channel: Int?,
    val zone: String?,
    val subItem: Boolean,

    var recordBeginTimeInS: Int,
    var recordEndTimeInS: Int,
    var recordType: Int,
) : Parcelable {

    /**
     * This field is not written to the Parcel, so it comes back null after unparceling and must be
     * set again by whoever receives the object.
     */
    @IgnoredOnParcel
    var recordTime: String? = null

    companion object {
        @JvmStatic
        fun convert(data: Video.Data): VideoData {
            // loginHandle and channel are filled only for a NetDevice, and zone only for a
            // FeiyanDevice. Any other device type leaves all three null.
            var loginHandle: Long? = null
            var channel: Int? = null
            var zone: String? = null
            if (data.device is NetDevice) {
                loginHandle = data.device.loginHandle
                channel = data.device.currentChan
            } else if (data.device is FeiyanDevice) {
                zone = data.device.timeZone
            }
            // clazz keeps the device's concrete class, for example NetDevice, which shows which of
            // the nullable fields were filled.
            return VideoData(
                data.id,
                data.device::class.java,
                loginHandle,
                channel,
                zone,
                data.device.isSubItem,
                data.beginTimeInS,
                data.endTimeInS,
                data.recordType,
            )
        }
    }
}
