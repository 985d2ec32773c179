/*
 * Room DAO for users keyed by loginAccount: query streams the matching user, or null when there is
 * none, and re-emits on table changes, while find reads it once from a coroutine and the other
 * calls write rows.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.minelia.vss.bean.User

import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {

    @Query("SELECT * FROM users WHERE loginAccount = :account")
    fun query(account: String): Flow<User?>

    @Query("SELECT * FROM users WHERE loginAccount = :account")
    suspend fun find(account: String): User?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: User)

    @Delete
    suspend fun delete(account: User)

    @Update
    suspend fun update(user: User)
    @Query("DELETE FROM users")
    suspend fun deleteAll()

}
