/*
 * Room row in table device_order, keyed by a caller-supplied uid, storing orders as text.
 */
package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "device_order")
data class DeviceOrder(

    @PrimaryKey(autoGenerate = false)
        var uid: String,
        var orders: String
)
