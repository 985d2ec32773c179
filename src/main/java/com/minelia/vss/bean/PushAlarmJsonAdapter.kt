/*
 * Reads and writes PushAlarm as a JSON object whose one required key, data, holds a list. Each
 * element is read by the adapter Moshi finds for PushAlarm.Item, so a bad element fails the whole
 * read. For example {"data": []} gives a PushAlarm with an empty list, while "data": null or a
 * missing data key throws.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushAlarmJsonAdapter(moshi: Moshi) : JsonAdapter<PushAlarm>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val listOfItemAdapter: JsonAdapter<List<PushAlarm.Item>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PushAlarm.Item::class.java),
            emptySet(),
            "data"
        )

    override fun fromJson(reader: JsonReader): PushAlarm {
        var data: List<PushAlarm.Item>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = listOfItemAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown name and its value are dropped together, so the next hasNext
                    // sees the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PushAlarm(data ?: throw Util.missingProperty("data_", "data", reader))
    }

    override fun toJson(writer: JsonWriter, value_: PushAlarm?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfItemAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the exact label length: 21 of prefix, 9 for PushAlarm and 1 for the parenthesis.
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("PushAlarm").append(')')
        }
    }
}
