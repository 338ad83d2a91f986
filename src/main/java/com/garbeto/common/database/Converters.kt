package com.garbeto.common.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a list of item ids in one text column as a JSON array, e.g. ["a","b"].
 */
class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromList(list: List<String>): String = gson.toJson(list)

    /** A JSON null reads back as an empty list. */
    @TypeConverter
    fun fromString(value: String): List<String> =
        gson.fromJson<List<String>>(value, object : TypeToken<List<String>>() {}.type) ?: emptyList()
}
