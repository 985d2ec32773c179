/*
 * Reads and writes an Event2 JSON object with Moshi, passing the timestamp to a nullable Long
 * adapter and the items array to a List adapter taken from the same Moshi instance. Both fields
 * are optional on read, and any key that does not appear stays null.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class Event2JsonAdapter(
  moshi: Moshi
) : JsonAdapter<Event2>() {
  /**
   * selectName returns the index of the matched name in this order, so "timestamp" is 0 and
   * "items" is 1; any reordering here must be matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timestamp",
      "items")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timestamp")

  private val nullableListOfEventItemAdapter: JsonAdapter<List<Event2.EventItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Event2.EventItem::class.java),
      emptySet(), "items")

  override fun toString(): String = "GeneratedJsonAdapter(Event2)"

  override fun fromJson(reader: JsonReader): Event2 {
    var timestamp: Long? = null
    var items: List<Event2.EventItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> timestamp = nullableLongAdapter.fromJson(reader)
        1 -> items = nullableListOfEventItemAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed together with their values, so extra fields in the payload
          // never fail the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Event2(
        timestamp = timestamp,
        items = items
    )
  }

  override fun toJson(writer: JsonWriter, value_: Event2?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timestamp")
    nullableLongAdapter.toJson(writer, value_.timestamp)
    writer.name("items")
    nullableListOfEventItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
