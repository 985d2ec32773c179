/*
 * Room row in table net_event and Moshi JSON type; id defaults to date in whole seconds, so date
 * 5999 gives id 5.
 */
package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(tableName = "net_event")
data class NetAlarmEvent(
    val IP: String,
    val chn: Int,
    val type: Int,
    val date: Long = System.currentTimeMillis(),
    @PrimaryKey(autoGenerate = false)
    val id: Long = date / 1000
)
