/*
 * Reads and removes alias rows by deviceId and userId; inserts replace any row whose key clashes.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.DeviceAlias

@Dao
interface AliasDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg devices: DeviceAlias)

    /**
     * In SQL, userId = :userId never matches when the argument is null, so a null userId finds
     * nothing; LIMIT 1 yields the first match, or null when none exists.
     */
    @Query("SELECT * FROM alias WHERE deviceId = :deviceId AND userId = :userId LIMIT 1")
    suspend fun find(deviceId:String, userId:String?): DeviceAlias?

    @Update
    suspend fun update(alias: DeviceAlias)

    @Query("DELETE FROM alias WHERE deviceId = :deviceId AND userId = :userId")
    suspend fun deleteByID(deviceId : String,userId: String?)
}
