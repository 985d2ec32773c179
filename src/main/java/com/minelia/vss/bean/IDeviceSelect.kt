package com.minelia.vss.bean

/**
 * What a DeviceSelect wraps and forwards to: an item of a selectable device tree.
 */
interface IDeviceSelect
