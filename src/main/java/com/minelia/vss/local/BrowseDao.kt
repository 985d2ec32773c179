/*
 * Keeps browse history per type and user, and also returns rows whose userId is 'share_id' to
 * every user; both reads sort newest first by time.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.Browse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@Dao
interface BrowseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg types: Browse)

    @Delete
    suspend fun delete(type: Browse)

    @Update
    suspend fun update(vararg types: Browse)

    @Query("SELECT * FROM browse WHERE type = :type AND (userId = :userId OR userId = 'share_id') ORDER BY time DESC")
    fun query(type: String, userId: String?): Flow<List<Browse>>

    /**
     * Room's Flow emits again after any write to the browse table; distinctUntilChanged drops an
     * emission equal to the previous list.
     */
    fun queryOnChanged(type: String, userId: String?) = query(type, userId).distinctUntilChanged()

    @Query("SELECT * FROM browse WHERE type = :type AND (userId = :userId OR userId = 'share_id') ORDER BY time DESC")
    suspend fun find(type: String, userId: String?): List<Browse>?

    @Query("DELETE FROM browse WHERE id IN (SELECT id FROM browse WHERE type = :type AND userId = :userId ORDER BY time DESC LIMIT 20,-1)")
    suspend fun clear(type: String, userId: String?)

    /**
     * Removes only this user's rows, so 'share_id' rows stay; only the no-argument deleteAll
     * clears them.
     */
    @Query("DELETE FROM browse WHERE userId = :userId")
    suspend fun deleteAll(userId: String?)

    @Query("DELETE FROM browse")
    suspend fun deleteAll()
}
