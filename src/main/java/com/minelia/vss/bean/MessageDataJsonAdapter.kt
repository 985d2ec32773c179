/*
 * Converts MessageData to and from a JSON object with Moshi, reading seven string properties by
 * name. fromJson matches each name against the options table, stores the value in the slot with
 * the same index and clears that index's bit in a mask. Names not in the table are skipped
 * together with their values. The values and mask then go to a constructor that is found by
 * reflection and cached in constructorRef, and toJson writes the same seven names back in table
 * order.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class MessageDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MessageData>() {
/**
 * Order matters here: selectName returns the position in this list, and the when branches and
 * result slots in fromJson use the same positions.
 */
private val options: JsonReader.Options = JsonReader.Options.of("eventId", "iotId",
      "alarmType", "eventType", "eventTimeUtc", "eventTimestamp", "eventTypeStr")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "eventId")

  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "eventTypeStr")

  /**
   * Set by the first fromJson call that needs the reflective constructor; concurrent first calls
   * may each look it up, and the last write stays.
   */
  @Volatile
  private var constructorRef: Constructor<MessageData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(MessageData)"

  override fun fromJson(reader: JsonReader): MessageData {
    var result0: String? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    var result4: String? = null
    var result5: String? = null
    var result6: String? = null
    // Starts with every bit set and bit n is cleared when option n is read, so a set bit marks a
    // property absent from the input. For example, input holding only eventTypeStr clears bit 6
    // and leaves bits 0 to 5 set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name runs its branch again, so the last value read wins.
      when (reader.selectName(options)) {
        0 -> {
          result0 = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1).inv()
        }
        1 -> {
          result1 = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          result2 = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          result3 = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          result4 = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          result5 = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          // eventTypeStr is the only field read as non-null: an explicit JSON null throws here
          // instead of being stored.
          result6 = this.stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("eventTypeStr", "eventTypeStr", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == (1 shl 7).inv()) {
      return MessageData(
        eventId = result0,
        iotId = result1,
        alarmType = result2,
        eventType = result3,
        eventTimeUtc = result4,
        eventTimestamp = result5,
        eventTypeStr = result6!!
      )
    }
    // Seven strings plus an Int mask and the constructor marker is the shape of a Kotlin
    // default-arguments constructor, which fills every parameter whose mask bit is still set from
    // its default.
    val localConstructor: Constructor<MessageData> = this.constructorRef ?:
        MessageData::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
    return localConstructor.newInstance(
      result0,
      result1,
      result2,
      result3,
      result4,
      result5,
      result6,
      mask0,
      null
    )
  }

  /**
   * A null MessageData throws rather than being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: MessageData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("eventId")
    this.nullableStringAdapter.toJson(writer, value_.eventId)
    writer.name("iotId")
    this.nullableStringAdapter.toJson(writer, value_.iotId)
    writer.name("alarmType")
    this.nullableStringAdapter.toJson(writer, value_.alarmType)
    writer.name("eventType")
    this.nullableStringAdapter.toJson(writer, value_.eventType)
    writer.name("eventTimeUtc")
    this.nullableStringAdapter.toJson(writer, value_.eventTimeUtc)
    writer.name("eventTimestamp")
    this.nullableStringAdapter.toJson(writer, value_.eventTimestamp)
    writer.name("eventTypeStr")
    this.stringAdapter.toJson(writer, value_.eventTypeStr)
    writer.endObject()
  }
}
