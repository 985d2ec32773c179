package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id lets Room assign the key on insert.
 */
@Entity(tableName = "readEvent")
class ReadEvent(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val eventId: String,
    val userId: String?
)
