/*
 * Tracks ReadEvent rows per user through suspend inserts, updates and deletes, a one-shot list and
 * a Flow; unlike browse and collector, no shared rows are included.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.ReadEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@Dao
interface ReadEventDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg event: ReadEvent)

    @Delete
    suspend fun delete(event: ReadEvent)

    @Update
    suspend fun update(vararg event: ReadEvent)

    @Query("SELECT * FROM readEvent WHERE userId = :userId")
    fun query(userId: String?): Flow<List<ReadEvent>>

    /**
     * Room's Flow emits on every write to readEvent, even writes to other users' rows;
     * distinctUntilChanged skips lists equal to the last one.
     */
    fun queryOnChanged(userId: String?) = query(userId).distinctUntilChanged()

    @Query("SELECT * FROM readEvent WHERE userId = :userId")
    suspend fun find(userId: String?): List<ReadEvent>?

    @Query("DELETE FROM readEvent WHERE userId = :userId")
    suspend fun deleteAll(userId: String?)

    @Query("DELETE FROM readEvent")
    suspend fun deleteAll()
}
