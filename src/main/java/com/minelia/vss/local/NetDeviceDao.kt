/*
 * Room DAO for the landevice table; find and query both list devices newest first by addTime, find
 * as a suspend call and query as a Flow that re-emits on table changes.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.NetDevice
import kotlinx.coroutines.flow.Flow

@Dao
interface NetDeviceDao {

    @Query("SELECT * FROM landevice ORDER BY addTime DESC")
    suspend fun find(): List<NetDevice>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg device: NetDevice)

    @Update
    suspend fun update(vararg device: NetDevice)

    /**
     * Single-device overload of the vararg update; both match rows by primary key.
     */
    @Update
    suspend fun update(device: NetDevice)

    @Delete
    suspend fun delete(device: NetDevice)

    @Query("DELETE FROM landevice")
    suspend fun clear()

    @Query("SELECT * FROM landevice ORDER BY addTime DESC")
    fun query(): Flow<List<NetDevice>>
}
