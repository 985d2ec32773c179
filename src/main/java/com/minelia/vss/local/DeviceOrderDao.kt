/*
 * Room DAO for the device_order table, looked up and cleared by the uid column; find returns null
 * when no row has that uid.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.DeviceOrder

@Dao
interface DeviceOrderDao {
    /**
     * REPLACE overwrites a row whose primary key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg types: DeviceOrder)

    @Delete
    suspend fun delete(type: Collector)

    @Update
    suspend fun update(vararg types: Collector)

    @Query("SELECT * FROM device_order WHERE uid = :userId")
    suspend fun find(userId: String?): DeviceOrder?

    @Query("DELETE FROM device_order WHERE uid = :userId")
    suspend fun delete(userId: String?)

}
