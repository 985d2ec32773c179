/*
 * Stores Collector rows per user, and also returns rows whose userId is 'share_id' to every user,
 * either as a Flow or as a one-shot array.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.Collector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@Dao
interface FavoriteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg types: Collector)

    @Delete
    suspend fun delete(type: Collector)

    @Update
    suspend fun update(vararg types: Collector)

    @Query("SELECT * FROM collector WHERE userId = :userId OR userId = 'share_id'")
    fun query(userId: String?): Flow<List<Collector>>

    /**
     * Room's Flow fires on every write to collector, so this drops any list equal to the one
     * before it.
     */
    fun queryOnChanged(userId: String?) = query(userId).distinctUntilChanged()

    @Query("SELECT * FROM collector WHERE userId = :userId OR userId = 'share_id'")
    suspend fun find(userId: String?): Array<Collector>?

    @Query("DELETE FROM collector WHERE userId = :userId")
    suspend fun delete(userId: String?)

    /**
     * Single-row overload of the vararg update above; both match rows by primary key.
     */
    @Update
    suspend fun update(type: Collector)
}
