package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ApiResultJsonAdapter<T>(
    moshi: Moshi,
    types: Array<out Type>
) : JsonAdapter<com.minelia.vss.bean.ApiResult<T>>() {

    /**
     * Moshi passes the resolved type arguments, and exactly one is needed, for T.
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T]," +
                    " but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("resultCode", "resultMessage",
            "resultData")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "resultCode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "resultMessage")

    /**
     * This adapter is built for the concrete T in types[0]. An explicit JSON null for resultData
     * is accepted as null.
     */
    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter<T?>(types[0], emptySet(),
            "resultData")

    @Volatile
    private var constructorRef: Constructor<com.minelia.vss.bean.ApiResult<T>>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiResult)"

    override fun fromJson(reader: JsonReader): com.minelia.vss.bean.ApiResult<T> {
        var resultCode: Int? = 0
        var resultMessage: String? = null
        var resultData: T? = null
        // Bit cleared for each property read from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // resultCode may be omitted and then defaults to 0, but an explicit null
                    // throws.
                    resultCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultCode", "resultCode", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // An explicit null is accepted here and still counts as present in the mask.
                    resultMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    resultData = nullableTNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // ~0x7 means all three keys were present. If only resultData is missing, the mask stays
        // ~0x3 with bit 0x4 set, so the defaults constructor supplies null for it.
        if (mask0 == 0x7.inv()) {
            // All properties were present.
            return com.minelia.vss.bean.ApiResult<T>(
                resultCode = resultCode as Int,
                resultMessage = resultMessage,
                resultData = resultData
            )
        } else {
            // Let the synthetic defaults constructor fill in the missing properties.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<com.minelia.vss.bean.ApiResult<T>> = this.constructorRef
                    ?: com.minelia.vss.bean.ApiResult::class.java.getDeclaredConstructor(
                            Int::class.javaPrimitiveType, String::class.java, Any::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it as Constructor<com.minelia.vss.bean.ApiResult<T>> }
                            as Constructor<com.minelia.vss.bean.ApiResult<T>>
            // The arguments follow the synthetic constructor's order: three values, the mask, then
            // null for the marker. T erases to Any in that signature.
            return localConstructor.newInstance(resultCode, resultMessage, resultData, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: com.minelia.vss.bean.ApiResult<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resultCode")
        intAdapter.toJson(writer, value_.resultCode)
        writer.name("resultMessage")
        nullableStringAdapter.toJson(writer, value_.resultMessage)
        writer.name("resultData")
        nullableTNullableAnyAdapter.toJson(writer, value_.resultData)
        writer.endObject()
    }
}
