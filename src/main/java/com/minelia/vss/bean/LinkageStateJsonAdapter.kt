/*
 * Reads and writes LinkageState as a JSON object with the capitalised keys Channel and Enable,
 * both required integers. For example {"Channel": 0, "Enable": 1} reads as LinkageState(0, 1).
 * Keys may come in any order, and unknown keys are skipped.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LinkageStateJsonAdapter(moshi: Moshi) : JsonAdapter<LinkageState>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Channel", "Enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "channel")

    override fun fromJson(reader: JsonReader): LinkageState {
        var channel: Int? = null
        var enable: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here. The error names the property first and then its JSON
                // key, such as channel and Channel.
                0 -> channel = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("channel", "Channel", reader)
                1 -> enable = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enable", "Enable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments go by position, so they must follow LinkageState's constructor order,
        // channel before enable. A missing key throws only after the object has been read.
        return LinkageState(
            channel ?: throw Util.missingProperty("channel", "Channel", reader),
            enable ?: throw Util.missingProperty("enable", "Enable", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LinkageState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Channel")
        intAdapter.toJson(writer, value_.channel)
        writer.name("Enable")
        intAdapter.toJson(writer, value_.enable)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact label length: 21 of prefix, 12 for LinkageState and 1 for the
        // parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("LinkageState").append(')')
        }
    }
}
