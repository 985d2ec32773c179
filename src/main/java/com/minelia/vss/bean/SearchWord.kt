/*
 * Room entity storing one saved search term in the search_records table.
 */
package com.minelia.vss.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on name means inserting a term that is already stored conflicts.
 */
@Entity(
    tableName = "search_records",
    indices = [Index(value = ["name"], unique = true)]
)
data class SearchWord
constructor(
    @ColumnInfo(name = "id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    @ColumnInfo(name = "name", typeAffinity = ColumnInfo.TEXT)
    val name: String?,
)
