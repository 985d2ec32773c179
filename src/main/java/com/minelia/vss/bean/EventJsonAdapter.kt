/*
 * Moshi adapter that reads and writes Event as a JSON object with keys nextValid, nextBeginTime,
 * nextEndTime and eventList. fromJson fills locals from the known keys and clears one mask bit for
 * each key seen. It then calls Event's constructor directly or, when any key was missing, calls
 * the Kotlin defaults constructor found by reflection and cached in constructorRef. Elements of
 * eventList are handled by whatever adapter Moshi supplies for Event.EventItem.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class EventJsonAdapter constructor(
    moshi: Moshi
) : JsonAdapter<Event>() {
    /**
     * Indices from selectName follow this order, matching fromJson's branches 0 to 3 and mask bits
     * 0x1 to 0x8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("nextValid", "nextBeginTime",
        "nextEndTime", "eventList")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "nextValid")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "nextBeginTime")

    /**
     * Built for the parameterized type List<Event.EventItem> so that Moshi resolves the element
     * adapter; the result may be null.
     */
    private val nullableListOfEventItemAdapter: JsonAdapter<List<Event.EventItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event.EventItem::class.java), emptySet(),
            "eventList")

    @Volatile
    private var constructorRef: Constructor<Event>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Event").append(')')
    }

    override fun fromJson(reader: JsonReader): Event {
        var localConstructor: Constructor<Event>? = constructorRef

        // These starting values only fill the reflective call: when a key is missing, its mask bit
        // stays set and the constructor uses its own default.
        var nextValid: Boolean? = false
        var nextBeginTime: Long? = 0
        var nextEndTime: Long? = 0
        var eventList: List<Event.EventItem>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys and their values are dropped.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    nextValid = booleanAdapter.fromJson(reader)
                    // A JSON null for nextValid, nextBeginTime or nextEndTime throws, while
                    // eventList accepts null.
                    if (nextValid == null) {
                        throw Util.unexpectedNull("nextValid", "nextValid", reader)
                    }
                    mask0 = mask0 and (0x00000001.inv())
                }

                1 -> {
                    nextBeginTime = longAdapter.fromJson(reader)
                    if (nextBeginTime == null) {
                        throw Util.unexpectedNull("nextBeginTime", "nextBeginTime", reader)
                    }
                    mask0 = mask0 and (0x00000002.inv())
                }

                2 -> {
                    nextEndTime = longAdapter.fromJson(reader)
                    if (nextEndTime == null) {
                        throw Util.unexpectedNull("nextEndTime", "nextEndTime", reader)
                    }
                    mask0 = mask0 and (0x00000004.inv())
                }

                3 -> {
                    eventList = nullableListOfEventItemAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000008.inv())
                }
            }
        }
        reader.endObject()
        // -16 is ~0xF, which is reached only when all four keys were present.
        if (mask0 == -16) {
            // All parameters with defaults are set, invoke the constructor directly

            return Event(
                nextValid = nextValid!!,
                nextBeginTime = nextBeginTime!!,
                nextEndTime = nextEndTime!!,
                eventList = eventList
            )

        } else {
            // Reflectively invoke the synthetic defaults constructor
            localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The parameters are the four properties, the Int mask and the marker; for input
                // with only eventList the mask is -1 & ~8 = -9, so nextValid and both times take
                // Event's defaults.
                localConstructor = Event::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    java.lang.Long.TYPE, java.lang.Long.TYPE, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            }
            return  localConstructor!!.newInstance(nextValid, nextBeginTime, nextEndTime, eventList,
                mask0, null)

        }
    }

    override fun toJson(writer: JsonWriter, value: Event?) {
        // Throws on a null value; otherwise all four keys are written in options order.
        val _value: Event = Objects.requireNonNull<Event>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("nextValid")
        booleanAdapter.toJson(writer, _value.nextValid)
        writer.name("nextBeginTime")
        longAdapter.toJson(writer, _value.nextBeginTime)
        writer.name("nextEndTime")
        longAdapter.toJson(writer, _value.nextEndTime)
        writer.name("eventList")
        nullableListOfEventItemAdapter.toJson(writer, _value.eventList)
        writer.endObject()
    }
}
