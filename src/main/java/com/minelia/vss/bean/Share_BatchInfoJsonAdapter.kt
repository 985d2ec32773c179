/*
 * Moshi adapter that reads and writes Share.BatchInfo as a JSON object whose one field is the
 * integer recordCount. fromJson matches each name against the options table, reads the count
 * through an Int adapter taken from Moshi, skips other names, and builds the object only after the
 * whole object is consumed. toJson writes that same single field.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Share_BatchInfoJsonAdapter(moshi: Moshi) : JsonAdapter<Share.BatchInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("recordCount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "recordCount")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Share.BatchInfo").append(')')
    }

  override fun fromJson(reader: JsonReader): Share.BatchInfo {
    var recordCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is the only option, recordCount; an explicit JSON null fails here, while an
        // absent key fails later, so the two give different errors, and a repeated key keeps its
        // last value.
        0 -> recordCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordCount",
            "recordCount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only after endObject, so a missing recordCount throws only once the whole object has
    // been read.
    return Share.BatchInfo(
        recordCount = recordCount ?: throw Util.missingProperty("recordCount", "recordCount",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Share.BatchInfo?) {
    // Null input is rejected; callers must wrap the adapter with nullSafe to write nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recordCount")
    intAdapter.toJson(writer, value_.recordCount)
    writer.endObject()
  }
}
