/*
 * Orders devices by their deviceName in natural string order; used to sort each parent's
 * sub-device list.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlin.comparisons.compareValues

internal class DeviceNameComparator : Comparator<FeiyanDevice> {
    override fun compare(a: FeiyanDevice, b: FeiyanDevice): Int =
            compareValues(a.deviceName, b.deviceName)
}
