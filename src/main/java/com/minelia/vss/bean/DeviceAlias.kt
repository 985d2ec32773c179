/*
 * Room entity for the alias table: one alias per device id key, with an optional user id.
 */
package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "alias")
data class DeviceAlias(
    val alias: String,
    val userId: String?,
    @PrimaryKey(autoGenerate = false) val deviceId: String,
)
