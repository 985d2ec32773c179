/*
 * Reads and writes ApiResult<T> as one JSON object with twelve keys, decoding resultData through
 * an adapter Moshi resolves for the actual type argument. Construction needs exactly one type
 * argument and builds one delegate adapter per value kind, the String one serving eight keys.
 * fromJson records each key it reads by clearing a bit in a mask, then calls the plain constructor
 * when all twelve were present, or else the cached Kotlin defaults constructor so missing keys get
 * their declared defaults. toJson hands all twelve properties to the writer in declaration order.
 */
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

    init {
        // Moshi passes the type arguments of the requested ApiResult type; anything other than
        // exactly one for T makes construction fail with IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T]," +
                    " but received ${types.size}"
        }
    }

    /**
     * Positions here must match the when branches in fromJson, 0 for resultCode through 11 for
     * loginNotification; reordering this list without the branches would put values into the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resultCode", "resultMessage",
            "resultData", "userId", "sessionId", "accessKeyId", "accessKeySecret", "token", "isCN",
            "cloudUserId", "url", "loginNotification")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "resultCode")

    /**
     * Shared by all eight nullable String properties, though it was requested under the name
     * resultMessage.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "resultMessage")

    /**
     * Resolved from the single type argument, so resultData is parsed as whatever T the caller
     * asked Moshi for.
     */
    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter<T?>(types[0], emptySet(),
            "resultData")

    /**
     * The boxed Boolean class is used so isCN can hold null, unlike the primitive Int used for
     * resultCode.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "isCN")

    private val nullableLoginNotificationAdapter: JsonAdapter<LoginNotification?> =
            moshi.adapter<LoginNotification?>(LoginNotification::class.java, emptySet(), "loginNotification")

    /**
     * Defaults constructor found reflectively on first need and reused afterwards; Volatile makes
     * the cached value visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<com.minelia.vss.bean.ApiResult<T>>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiResult)"

    override fun fromJson(reader: JsonReader): com.minelia.vss.bean.ApiResult<T> {
        // These starting values are passed even for keys never read, but the mask bit still set
        // for such a key makes the defaults constructor ignore them.
        var resultCode: Int? = 0
        var resultMessage: String? = null
        var resultData: T? = null
        var userId: String? = null
        var sessionId: String? = null
        var accessKeyId: String? = null
        var accessKeySecret: String? = null
        var token: String? = null
        var isCN: Boolean? = null
        var cloudUserId: String? = null
        var url: String? = null
        var loginNotification: LoginNotification? = null
        // Bit cleared for each property read from the JSON.
        var mask0 = -1

        reader.beginObject()
        // Each key clears bit 1 shl its index; a repeated key overwrites the earlier value and
        // clears the same bit again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Only resultCode rejects a JSON null, as it is the one non-nullable property;
                    // the other keys accept null and still clear their bit.
                    resultCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultCode", "resultCode", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    resultMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // resultData has no null check, so an explicit null and an absent key both end
                    // as null, but only the absent key leaves bit 0x4 set.
                    resultData = nullableTNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    accessKeyId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    accessKeySecret = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    isCN = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    cloudUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    loginNotification = nullableLoginNotificationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Example: a body with only resultCode and resultData clears 0x1 and 0x4, leaving mask0 =
        // ~0x5 = -6, so the defaults path runs and the other ten fields become null; a body
        // without resultCode gets 0 there, which isSuccess() counts as failure.
        reader.endObject()
        // ~0xfff means all twelve keys were present. If only resultData is missing, bit 0x4 stays
        // set, so the defaults constructor supplies null for it.
        if (mask0 == 0xfff.inv()) {
            // All properties were present.
            return com.minelia.vss.bean.ApiResult<T>(
                resultCode = resultCode as Int,
                resultMessage = resultMessage,
                resultData = resultData,
                userId = userId,
                sessionId = sessionId,
                accessKeyId = accessKeyId,
                accessKeySecret = accessKeySecret,
                token = token,
                isCN = isCN,
                cloudUserId = cloudUserId,
                url = url,
                loginNotification = loginNotification
            )
        } else {
            // Let the synthetic defaults constructor fill in the missing properties.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<com.minelia.vss.bean.ApiResult<T>> = this.constructorRef
                    ?: com.minelia.vss.bean.ApiResult::class.java.getDeclaredConstructor(
                            Int::class.javaPrimitiveType, String::class.java, Any::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            String::class.java, Boolean::class.javaObjectType, String::class.java,
                            String::class.java, LoginNotification::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it as Constructor<com.minelia.vss.bean.ApiResult<T>> }
                            as Constructor<com.minelia.vss.bean.ApiResult<T>>
            // The arguments follow the synthetic constructor's order: twelve values, the mask, then
            // null for the marker. T erases to Any in that signature.
            return localConstructor.newInstance(resultCode, resultMessage, resultData, userId, sessionId,
                    accessKeyId, accessKeySecret, token, isCN, cloudUserId, url, loginNotification, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: com.minelia.vss.bean.ApiResult<T>?) {
        // Null input is refused outright, so callers that may hold null must wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twelve properties reach the writer whether or not they are null; how null values
        // appear in the output depends on the writer's own settings.
        writer.beginObject()
        writer.name("resultCode")
        intAdapter.toJson(writer, value_.resultCode)
        writer.name("resultMessage")
        nullableStringAdapter.toJson(writer, value_.resultMessage)
        writer.name("resultData")
        nullableTNullableAnyAdapter.toJson(writer, value_.resultData)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("sessionId")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.name("accessKeyId")
        nullableStringAdapter.toJson(writer, value_.accessKeyId)
        writer.name("accessKeySecret")
        nullableStringAdapter.toJson(writer, value_.accessKeySecret)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("isCN")
        nullableBooleanAdapter.toJson(writer, value_.isCN)
        writer.name("cloudUserId")
        nullableStringAdapter.toJson(writer, value_.cloudUserId)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("loginNotification")
        nullableLoginNotificationAdapter.toJson(writer, value_.loginNotification)
        writer.endObject()
    }
}
