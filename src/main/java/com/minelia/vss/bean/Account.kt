package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A remembered login account; the account string is the key, so saving it again replaces the row.
 */
@Entity(tableName = "accounts")
data class Account(
    @PrimaryKey(autoGenerate = false)
    val account: String,
    val password: String = ""
)
