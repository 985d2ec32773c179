/*
 * Reads one device property answer into DeviceDesc with the Moshi the DI module provides. Each
 * property is checked in the shape the device list uses it: the channel-0 linkage cap, the other
 * channels, address and port joined, an absent zone, and the sub-device keyed by its channel.
 */
package com.minelia.vss.bean

import com.minelia.vss.di.MoshiModule
import com.minelia.vss.di.MoshiModule_ProvideMoshiFactory
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The device list reads its pages and each device's properties through the app's plain Moshi,
 * with the adapters EquipmentCenter looks up.
 */
class DeviceJsonTest {

    /**
     * The factory's static provideMoshi calls the module method, giving the same Moshi the app
     * gets.
     */
    private val moshi = MoshiModule_ProvideMoshiFactory.provideMoshi(MoshiModule())

    @Test
    fun devicePropertiesReadAsTheDeviceListUsesThem() {
        // The "other" entry carries no value and devTimeZone is missing; the read must still
        // succeed.
        val desc = moshi.adapter(DeviceDesc::class.java).fromJson(
            """{"disableLinkageCap":{"time":1,"value":[{"Cap":1,"Channel":0},{"Cap":0,"Channel":2}]},
              |"IPAddress":{"time":1,"value":"127.0.0.1"},"ipPort":{"time":1,"value":"37777"},"other":{"time":1},
              |"subDeviceInfo":{"time":1,"value":[{"SubDeviceChannel":"ch2","SubDeviceName":"Gate","SubDeviceState":1}]}}""".trimMargin()
        )!!
        assertEquals(1, desc.disableLinkageCap!!.value.first { it.channel == 0 }.cap)
        // Only channels above 0 are kept: the entry for channel 0 drops out, leaving [2].
        assertEquals(listOf(2), desc.disableLinkageCap!!.value.filter { it.channel > 0 }.map { it.channel })
        assertEquals("127.0.0.1:37777", "${desc.iPAddress?.value}:${desc.ipPort?.value}")
        assertEquals(null, desc.devTimeZone)
        // associateBy keys sub-devices by channel, so "ch2" must map to an equal SubDevice.
        assertEquals(DeviceDesc.SubDevice("ch2", "Gate", 1), desc.subDeviceInfo!!.value.associateBy { it.subDeviceChannel }["ch2"])
    }
}
