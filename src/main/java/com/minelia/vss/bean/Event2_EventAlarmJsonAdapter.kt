/*
 * Reads and writes the alarm body object with its three capitalized keys, using one nullable
 * String adapter for both time fields and an Int adapter for AlarmList. AlarmTime and CurrentTime
 * may be absent or null, but AlarmList is required on read.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Event2_EventAlarmJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Event2.EventAlarm>() {
  private val options: JsonReader.Options = JsonReader.Options.of("AlarmTime", "AlarmList",
      "CurrentTime")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "AlarmTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "AlarmList")

  override fun toString(): String = "GeneratedJsonAdapter(Event2.EventAlarm)"

  override fun fromJson(reader: JsonReader): Event2.EventAlarm {
    var AlarmTime: String? = null
    // Kept nullable only so that an absent AlarmList can be told apart from a present one until
    // construction.
    var AlarmList: Int? = null
    var CurrentTime: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> AlarmTime = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for AlarmList fails the read instead of producing a default.
        1 -> AlarmList = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("AlarmList",
            "AlarmList", reader)
        2 -> CurrentTime = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Event2.EventAlarm(
        AlarmTime = AlarmTime,
        AlarmList = AlarmList ?: throw Util.missingProperty("AlarmList", "AlarmList", reader),
        CurrentTime = CurrentTime
    )
  }

  /**
   * Writing a null alarm throws, so callers holding a nullable value must wrap this adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: Event2.EventAlarm?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("AlarmTime")
    nullableStringAdapter.toJson(writer, value_.AlarmTime)
    writer.name("AlarmList")
    intAdapter.toJson(writer, value_.AlarmList)
    writer.name("CurrentTime")
    nullableStringAdapter.toJson(writer, value_.CurrentTime)
    writer.endObject()
  }
}
