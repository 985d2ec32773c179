/*
 * Snaps a picture from the device into path and returns the SDK result; the equipment must be a
 * NetDevice.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.remote.iot.NetSDKIotApi

internal fun downloadNetPicture(device: Equipment, path: String): Boolean {
    return NetSDKIotApi.getInstance().snapPicture(device as NetDevice, 0, 0, path)
}
