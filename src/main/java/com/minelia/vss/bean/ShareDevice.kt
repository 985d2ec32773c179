/*
 * Builds a parcelable device entry from a FeiyanDevice. The companion get operator picks the
 * display name and the sub-device count.
 */
package com.minelia.vss.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ShareDevice(
    val id: String,
    val name: String?,
    val subDevice: Boolean,
    val subDeviceCount: Int
) : Parcelable {
    companion object {
        @JvmStatic
        operator fun get(feiyanDevice: FeiyanDevice): ShareDevice {
            // Sub-devices prefer subDeviceName and other devices prefer nickName. Both fall back
            // to productName, so name is null only when both are null.
            val name = if (feiyanDevice.subDevice) {
                feiyanDevice.subDeviceName ?: feiyanDevice.productName
            } else {
                /*
                NickName是设备昵称，SubDeviceName是子设备名称，若用户没有设置过昵称，则显示productName
                 */
                feiyanDevice.nickName ?: feiyanDevice.productName
            }
            // A null subDevices list counts as 1, but an empty list gives 0.
            return ShareDevice(feiyanDevice.iotId, name, feiyanDevice.subDevice, feiyanDevice.subDevices?.size ?: 1)
        }
    }

}
