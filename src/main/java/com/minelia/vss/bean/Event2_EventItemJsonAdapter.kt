/*
 * Moshi adapter that reads and writes Event2.EventItem as a JSON object with seven keys. fromJson
 * walks the object once, stores each known key in a local and clears that key's bit in a mask. The
 * mask then decides between calling the constructor directly and calling the Kotlin defaults
 * constructor through reflection, which is looked up once and cached in constructorRef. toJson
 * writes the same seven keys in options order.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class Event2_EventItemJsonAdapter constructor(
    moshi: Moshi
) : JsonAdapter<Event2.EventItem>() {
    /**
     * Order matters: selectName returns the index of a matched name here, and fromJson's branches
     * 0 to 6 and mask bits 0x1 to 0x40 follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventCode", "iotId", "eventName",
        "eventType", "eventBody", "batchId", "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "eventCode")

    /**
     * Used for the four fields that may hold JSON null, while eventCode and iotId go through
     * stringAdapter and are checked for null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "eventName")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "timestamp")

    /**
     * Volatile so a constructor found on one thread is seen by others; if two threads miss at
     * once, each looks it up and stores an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<Event2.EventItem>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("Event2.EventItem").append(')')
    }

    override fun fromJson(reader: JsonReader): Event2.EventItem {
        var localConstructor: Constructor<Event2.EventItem>? = constructorRef

        var eventCode: String? = null
        var iotId: String? = null
        var eventName: String? = null
        var eventType: String? = null
        var eventBody: String? = null
        var batchId: String? = null
        var timestamp: Long? = 0
        // Starts with all bits set; each key read clears its bit, so a bit still set means the
        // defaults constructor should use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their value, so extra keys in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    eventCode = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property fails here with the error from
                    // Util.unexpectedNull and never reaches the constructor.
                    if (eventCode == null) {
                        throw Util.unexpectedNull("eventCode", "eventCode", reader)
                    }
                    mask0 = mask0 and (0x00000001.inv())
                }

                1 -> {
                    iotId = stringAdapter.fromJson(reader)
                    if (iotId == null) {
                        throw Util.unexpectedNull("iotId", "iotId", reader)
                    }
                    mask0 = mask0 and (0x00000002.inv())
                }

                2 -> {
                    eventName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000004.inv())
                }

                3 -> {
                    eventType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000008.inv())
                }

                4 -> {
                    eventBody = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000010.inv())
                }

                5 -> {
                    batchId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000020.inv())
                }

                6 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                    mask0 = mask0 and (0x00000040.inv())
                }
            }
        }
        reader.endObject()
        // -128 is ~0x7F, with bits 0 to 6 cleared, which happens only when all seven keys
        // appeared; the six constructor parameters not read here then take their declared
        // defaults.
        if (mask0 == -128) {
            // All parameters with defaults are set, invoke the constructor directly

            return Event2.EventItem(
                eventCode = eventCode!!,
                iotId = iotId!!,
                eventName = eventName,
                eventType = eventType,
                eventBody = eventBody,
                batchId = batchId,
                timestamp = timestamp!!
            )

        } else {
            // Reflectively invoke the synthetic defaults constructor
            localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The signature is the 13 properties plus an Int mask and the marker; for input
                // with only eventCode and iotId the mask is -1 & ~1 & ~2 = -4, so the set bits
                // make the constructor use defaults for eventName onward and ignore the passed
                // placeholders.
                localConstructor = Event2.EventItem::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, java.lang.Long.TYPE, String::class.java, String::class.java,
                    Event2.EventAlarm::class.java, FeiyanDevice::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            }
            return  localConstructor!!.newInstance(eventCode, iotId, eventName, eventType, eventBody , batchId, timestamp,
                null, null, null, null, false, null, mask0, null)

        }
    }

    override fun toJson(writer: JsonWriter, value: Event2.EventItem?) {
        // A null value throws instead of writing JSON null; properties outside the seven keys are
        // not written.
        val _value: Event2.EventItem = Objects.requireNonNull<Event2.EventItem>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("eventCode")
        stringAdapter.toJson(writer, _value.eventCode)
        writer.name("iotId")
        stringAdapter.toJson(writer, _value.iotId)
        writer.name("eventName")
        nullableStringAdapter.toJson(writer, _value.eventName)
        writer.name("eventType")
        nullableStringAdapter.toJson(writer, _value.eventType)
        writer.name("eventBody")
        nullableStringAdapter.toJson(writer, _value.eventBody)
        writer.name("batchId")
        nullableStringAdapter.toJson(writer, _value.batchId)
        writer.name("timestamp")
        longAdapter.toJson(writer, _value.timestamp)
        writer.endObject()
    }
}
