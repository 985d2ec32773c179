package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.minelia.vss.local.StringConverter

@Entity(tableName = "collector")
@TypeConverters(StringConverter::class)
data class Collector(
    var nickname: String,
    var iotIds: List<String>,
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    var userId: String? = null
)
