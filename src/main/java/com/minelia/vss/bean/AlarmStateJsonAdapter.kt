/*
 * Converts AlarmState to and from a JSON object keyed State and Channel. fromJson walks the object
 * once, decoding each known key through Moshi's Boolean or Int adapter, clearing that key's bit in
 * a mask, and skipping unknown keys. If both keys were seen it calls the plain constructor;
 * otherwise it looks up the Kotlin defaults constructor once, caches it, and passes the mask so
 * absent fields take their declared defaults.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AlarmStateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlarmState>() {

    /**
     * The position of each name here is what selectName returns, so 0 means State and 1 means
     * Channel.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("State", "Channel")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "State")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "Channel")

    /**
     * Volatile lets a constructor found on one thread be seen by others; two threads racing only
     * repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AlarmState>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AlarmState)"

    override fun fromJson(reader: JsonReader): AlarmState {
        var State: Boolean? = false
        var Channel: Int? = 0
        // Bit cleared for each property read from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here rather than falling back to the
                    // default, because the property is non-null.
                    State = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("State", "State", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    Channel = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("Channel", "Channel", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: input {"State":true} clears only bit 0x1, leaving mask0 = ~0x1 = -2, not ~0x3 =
        // -4, so the defaults path runs and Channel becomes 0.
        if (mask0 == 0x3.inv()) {
            // All properties were present.
            return AlarmState(
                State = State as Boolean,
                Channel = Channel as Int
            )
        } else {
            // Let the synthetic defaults constructor fill in the missing properties.
            val localConstructor: Constructor<AlarmState> = this.constructorRef
                    ?: AlarmState::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Bits still set in the mask tell the defaults constructor which arguments to replace
            // with defaults; the final null fills the marker slot.
            return localConstructor.newInstance(State, Channel, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AlarmState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("State")
        booleanAdapter.toJson(writer, value_.State)
        writer.name("Channel")
        intAdapter.toJson(writer, value_.Channel)
        writer.endObject()
    }
}
