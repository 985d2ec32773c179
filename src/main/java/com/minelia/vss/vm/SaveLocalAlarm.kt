/*
 * Stores an alarm event via netEventDao, dropping any exception the insert throws.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.NetAlarmEvent

internal suspend fun EquipmentCenter.saveAlarmRecord(eventInfo: NetAlarmEvent) {
    try {
        netEventDao.insert(eventInfo)
    } catch (e: Exception) {
    }
}
