/*
 * Room DAO for net_event rows identified by their date value: inserts replace, deletes take one or
 * several dates, and reads return newest first, optionally within a time window and type.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.NetAlarmEvent

@Dao
interface NetEventDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: NetAlarmEvent)

    @Update
    suspend fun update(item: NetAlarmEvent)

    /**
     * Because date is the match key, every row with that date is removed.
     */
    @Query("DELETE FROM net_event WHERE date = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM net_event WHERE date IN (:removeIds)")
    suspend fun delete(removeIds: List<Long>)

    /**
     * Passing the dates this returns to deleteOldEntries leaves only these newest limit rows in
     * the table.
     */
    @Query("SELECT * FROM net_event ORDER BY date DESC LIMIT :limit")
    suspend fun getLatestEntries(limit: Int): List<NetAlarmEvent>?

    @Query("SELECT * FROM net_event WHERE date > :begin AND date < :end AND type = :type ORDER BY date DESC LIMIT :limit OFFSET :offset")
    suspend fun getLatestEntries(
        begin: Long,
        end: Long,
        type: Int,
        limit: Int,
        offset: Int
    ): List<NetAlarmEvent>?

    @Query("SELECT * FROM net_event WHERE date > :begin AND date < :end ORDER BY date DESC LIMIT :limit OFFSET :offset")
    suspend fun getLatestEntries(
        begin: Long,
        end: Long,
        limit: Int,
        offset: Int
    ): List<NetAlarmEvent>?

    @Query("DELETE FROM net_event WHERE date NOT IN (:keepIds)")
    suspend fun deleteOldEntries(keepIds: List<Long>)
}
