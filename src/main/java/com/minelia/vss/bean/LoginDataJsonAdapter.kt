/*
 * Converts LoginData to and from JSON objects using Moshi's streaming reader and writer. Reading
 * matches each key against a fixed name table, stores the value in a local variable, and builds
 * the data class only after the object closes, so key order in the JSON does not matter. Writing
 * always emits the four keys in one fixed order.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Code Generated　by moshi
 */
class LoginDataJsonAdapter(moshi: Moshi) : JsonAdapter<LoginData>() {
    /**
     * The index order here is what the 0 to 3 branches in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("apiKey", "authCode", "token", "phoneAreaCode")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "apiKey")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "phoneAreaCode")

    /**
     * An initial capacity of 31 is exactly the length of "GeneratedJsonAdapter(LoginData)".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("LoginData").append(')') }

    override fun fromJson(reader: JsonReader): LoginData {
        reader.beginObject()
        var apiKey: String? = null
        var authCode: String? = null
        var token: String? = null
        var phoneAreaCode: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with an explicit null value fails here, while a key that
                // is absent fails only after the loop.
                0 -> apiKey = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("apiKey", "apiKey", reader)
                1 -> authCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("authCode", "authCode", reader)
                2 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                3 -> phoneAreaCode = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName()
                    reader.skipValue() }
            }
        }
        reader.endObject()
        return LoginData(
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "apiKey", reader),
            authCode = authCode ?: throw Util.missingProperty("authCode", "authCode", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader),
            phoneAreaCode = phoneAreaCode
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apiKey")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("authCode")
        stringAdapter.toJson(writer, value_.authCode)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("phoneAreaCode")
        nullableStringAdapter.toJson(writer, value_.phoneAreaCode)
        writer.endObject()
    }
}
