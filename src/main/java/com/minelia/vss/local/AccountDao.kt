/*
 * Room DAO for the accounts table: suspend calls insert, update, delete or wipe rows, and query
 * returns a Flow that re-emits the whole table whenever it changes.
 */
package com.minelia.vss.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.minelia.vss.bean.Account
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg account: Account)

    @Delete
    suspend fun delete(account: Account)

    @Update
    suspend fun update(vararg account: Account)

    @Query("SELECT * FROM accounts")
    fun query(): Flow<List<Account>>

    @Query("DELETE FROM accounts")
    suspend fun clear()

}
