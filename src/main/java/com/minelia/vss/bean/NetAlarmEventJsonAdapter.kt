/*
 * Converts NetAlarmEvent to and from a JSON object with Moshi. IP, chn and type are required, so
 * an explicit null or a missing name throws. date and id may be left out, and a mask records
 * whether they were read so their Kotlin defaults can apply. If both were read, the primary
 * constructor is called directly; otherwise a default-arguments constructor, found by reflection
 * and cached in constructorRef, builds the object.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class NetAlarmEventJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NetAlarmEvent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("IP", "chn", "type", "date", "id")

  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "IP")

  private val intAdapter: JsonAdapter<Int> =
    moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "chn")

  private val longAdapter: JsonAdapter<Long> =
    moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "date")

  @Volatile
  private var constructorRef: Constructor<NetAlarmEvent>? = null

  override fun toString(): String = "GeneratedJsonAdapter(NetAlarmEvent)"

  override fun fromJson(reader: JsonReader): NetAlarmEvent {
    var result0: String? = null
    var result1: Int? = null
    var result2: Int? = null
    // 0L is only a placeholder: when date or id is absent, its mask bit stays set and the
    // constructor uses the default instead of this value.
    var result3: Long? = 0L
    var result4: Long? = 0L
    // Only bits 3 and 4 are used, for date and id; the required fields throw rather than marking
    // the mask.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> result0 = this.stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
                "IP",
                "IP",
                reader)
        1 -> result1 = this.intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("chn", "chn", reader)
        2 -> result2 = this.intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("type", "type", reader)
        3 -> {
          result3 = this.longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("date", "date", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          result4 = this.longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The inverse of 24 is -25, the value left after bits 3 and 4 are cleared from -1, so this
    // path runs only when date and id were both read.
    if (mask0 == ((1 shl 3) or (1 shl 4)).inv()) {
      return NetAlarmEvent(
        IP = result0 ?: throw Util.missingProperty("IP", "IP", reader),
        chn = result1 ?: throw Util.missingProperty("chn", "chn", reader),
        type = result2 ?: throw Util.missingProperty("type", "type", reader),
        date = result3!!,
        id = result4!!
      )
    }
    // The Int before the marker receives mask0. If date 5000 is read and id is absent, only bit 4
    // stays set, so id takes its default date / 1000 from the parsed date, giving 5.
    val localConstructor: Constructor<NetAlarmEvent> = this.constructorRef ?:
    NetAlarmEvent::class.java.getDeclaredConstructor(
        String::class.java,
        Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
    // The required fields are checked again here, because this path also runs when IP, chn or type
    // never appeared.
    return localConstructor.newInstance(
        result0 ?: throw Util.missingProperty("IP", "IP", reader),
        result1 ?: throw Util.missingProperty("chn", "chn", reader),
        result2 ?: throw Util.missingProperty("type", "type", reader),
        result3, result4,
        mask0,
        null)
  }

  /**
   * Writes all five names in options order; a null event throws instead of emitting JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: NetAlarmEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("IP")
    this.stringAdapter.toJson(writer, value_.IP)
    writer.name("chn")
    this.intAdapter.toJson(writer, value_.chn)
    writer.name("type")
    this.intAdapter.toJson(writer, value_.type)
    writer.name("date")
    this.longAdapter.toJson(writer, value_.date)
    writer.name("id")
    this.longAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
