/*
 * Suspends while it fetches the device event types from the center's model.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.EventType

suspend fun EquipmentCenter.loadDeviceEvents(): List<EventType> = model.getDeviceEvent()
