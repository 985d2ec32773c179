/*
 * Suspends while it fetches the alert event types from the center's model.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.EventType

suspend fun EquipmentCenter.loadAlertEvents(): List<EventType> = model.getAlertEvent()
