/*
 * Wraps an IDeviceSelect and delegates that interface to it, adding checked and expanded flags and
 * parent and child links for a selection tree.
 */
package com.minelia.vss.bean

class DeviceSelect(
    val data: IDeviceSelect,
    var checked: Boolean = false,
    var isExpand: Boolean = false,
) : IDeviceSelect by data {

    constructor(data: IDeviceSelect, parent: DeviceSelect) : this(data) {
        this.parent = parent
    }

    var parent: DeviceSelect? = null

    var children: List<DeviceSelect>? = null
}
