package com.minelia.vss.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.minelia.vss.local.StringConverter

@Entity(tableName = "browse")
@TypeConverters(StringConverter::class)
data class Browse(
    val count: Int,
    val type: String,//预览 或 回放
    val time: Long,//时间
    val iotIds: List<String>,//通道集合
    @ColumnInfo(name = "id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    var userId: String? = null
) {
    /**
     * The two values the type field is compared against.
     */
    companion object {
        const val PREVIEW = "preview"
        const val PLAYBACK = "playback"
    }
}
