/*
 * Reads and writes LoginNotification, where all three keys are optional and absent ones take the
 * data class defaults. fromJson records in mask0 which keys arrived. When all three came it calls
 * the constructor directly. Otherwise it uses a constructor found by reflection and cached in
 * constructorRef.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class LoginNotificationJsonAdapter(moshi: Moshi) : JsonAdapter<LoginNotification>() {
    private val options: JsonReader.Options = JsonReader.Options.of("activated", "title", "url")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "activated")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * Volatile, so a constructor stored by one thread is visible to the others. After the first
     * lookup, later reads reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<LoginNotification>? = null

    override fun toString(): String = "GeneratedJsonAdapter(LoginNotification)"

    override fun fromJson(reader: JsonReader): LoginNotification {
        var activated: Boolean? = false
        var title: String? = null
        var url: String? = null
        // mask0 starts with every bit set. A key clears its bit, 0x1 for activated, 0x2 for title
        // and 0x4 for url, and each bit still set makes that parameter take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    activated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activated", "activated", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When all three keys are present, mask0 is 0x7.inv(), which is -8. The cast cannot fail
        // then, because activated was given a non-null value.
        if (mask0 == 0x7.inv()) {
            return LoginNotification(activated = activated as Boolean, title = title, url = url)
        } else {
            // Absent properties take their defaults through the synthetic constructor.
            val localConstructor: Constructor<LoginNotification> = this.constructorRef
                    ?: LoginNotification::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Worked case: with only title present, mask0 is -1 and 0x2.inv(), which is -3. Bits 0
            // and 2 are still set, so activated becomes false and url null. The parameter types
            // looked up above must keep matching LoginNotification's constructor.
            return localConstructor.newInstance(activated, title, url, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LoginNotification?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activated")
        booleanAdapter.toJson(writer, value_.activated)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
