/*
 * Room DAO for search words in search_records: suspend calls write or delete rows, and all streams
 * the rows by ascending id, re-emitting on every table change.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.minelia.vss.bean.SearchWord

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@Dao
interface SearchDao {
    /**
     * Wraps all so that a list equal to the previous one is dropped, for example after an update
     * that writes the same values.
     */
    @ExperimentalCoroutinesApi
    val allDistinctUntilChanged: Flow<List<SearchWord>>
        get() = all.distinctUntilChanged()

    @get:Query("SELECT * FROM search_records ORDER BY id ASC")
    val all: Flow<List<SearchWord>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(history: SearchWord)

    @Delete
    suspend fun delete(history: SearchWord)

    @Query("DELETE FROM search_records WHERE id = :id")
    suspend fun deleteByID(id: Int)

    @Update
    suspend fun update(history: SearchWord)

    @Query("DELETE FROM search_records")
    suspend fun deleteAll()
}
