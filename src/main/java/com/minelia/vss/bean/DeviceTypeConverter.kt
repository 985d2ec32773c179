package com.minelia.vss.bean

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room converter that turns a list of FeiyanDevice into Gson JSON text and back, using a TypeToken
 * so the list's element type survives parsing.
 */
class DeviceTypeConverter {
    @TypeConverter
    fun deviceToString(value: List<FeiyanDevice>?) = Gson().toJson(value)

    @TypeConverter
    fun stringToDevice(value: String?) =
        Gson().fromJson<List<FeiyanDevice>>(value, object : TypeToken<List<FeiyanDevice>>() {}.type)
}
