/*
 * Room type converters between a string list and a single text column joined by "&&&&".
 */
package com.minelia.vss.local

import androidx.room.TypeConverter

class StringConverter {
    @TypeConverter
    fun deviceToString(value: List<String>?): String? {
        return value?.joinToString(separator = "&&&&")
    }

    @TypeConverter
    fun stringToDevice(value: String?): List<String>? {
        // Null stays null, and an empty list is stored as "" and reads back as a list holding one
        // empty string.
        return value?.split("&&&&")
    }
}
