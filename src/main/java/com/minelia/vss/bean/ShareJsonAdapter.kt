/*
 * Reads and writes Share objects as JSON with Moshi. The field adapters are looked up once from
 * the Moshi instance at construction and then reused. fromJson matches each key against the
 * options table by index, fills nullable locals, and builds the Share only after the object is
 * closed, throwing when a required field is null or absent. toJson writes the same eighteen names
 * in a fixed order. Unknown keys are skipped on read, and a null Share is refused on write.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShareJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Share>() {
    /**
     * The order of names here must match the when branches in fromJson, because selectName returns
     * a position in this list. Inserting or reordering a name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("initiatorIdentityId",
            "receiverIdentityId", "gmtCreate", "gmtModified", "targetId", "categoryImage",
            "description", "targetType", "recordId", "batchId", "deviceName", "productName",
            "productImage", "initiatorAlias", "receiverAlias", "isReceiver", "status", "batchInfo")

    /**
     * Both string adapters are requested with the same type and no qualifiers. Whether a string
     * field is required is enforced only by the ?: throw checks in fromJson, not by the adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "initiatorIdentityId")

    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "gmtCreate")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * Used for both isReceiver and status, which are both required ints.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "isReceiver")

    /**
     * BatchInfo is read with whatever adapter Moshi resolves for Share.BatchInfo.
     */
    private val nullableBatchInfoAdapter: JsonAdapter<Share.BatchInfo?> =
            moshi.adapter(Share.BatchInfo::class.java, emptySet(), "batchInfo")

    /**
     * Fixed label for logging and debugging; it does not depend on any state.
     */
    override fun toString(): String = "GeneratedJsonAdapter(Share)"

    /**
     * Each local starts as null, meaning the key has not been seen yet. A key that appears twice
     * keeps its later value, because each branch simply overwrites.
     */
    override fun fromJson(reader: JsonReader): Share {
        var initiatorIdentityId: String? = null
        var receiverIdentityId: String? = null
        var gmtCreate: Long? = null
        var gmtModified: Long? = null
        var targetId: String? = null
        var categoryImage: String? = null
        var description: String? = null
        var targetType: String? = null
        var recordId: String? = null
        var batchId: String? = null
        var deviceName: String? = null
        var productName: String? = null
        var productImage: String? = null
        var initiatorAlias: String? = null
        var receiverAlias: String? = null
        var isReceiver: Int? = null
        var status: Int? = null
        var batchInfo: Share.BatchInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index into options, or -1 for a name that is not in
            // the table.
            when (reader.selectName(options)) {
                0 -> initiatorIdentityId = nullableStringAdapter.fromJson(reader)
                1 -> receiverIdentityId = nullableStringAdapter.fromJson(reader)
                // gmtCreate and gmtModified are required numbers.
                2 -> gmtCreate = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("gmtCreate", "gmtCreate", reader)
                3 -> gmtModified = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("gmtModified", "gmtModified", reader)
                4 -> targetId = nullableStringAdapter.fromJson(reader)
                5 -> categoryImage = nullableStringAdapter.fromJson(reader)
                // A key that is present with a JSON null fails here at once through
                // unexpectedNull. A key that never appears fails later through missingProperty,
                // when the Share is built. For example, {"description":null} throws on this line,
                // while an object lacking description throws at the description argument below.
                6 -> description = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                7 -> targetType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("targetType", "targetType", reader)
                8 -> recordId = nullableStringAdapter.fromJson(reader)
                9 -> batchId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("batchId", "batchId", reader)
                10 -> deviceName = nullableStringAdapter.fromJson(reader)
                11 -> productName = nullableStringAdapter.fromJson(reader)
                12 -> productImage = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productImage", "productImage", reader)
                13 -> initiatorAlias = nullableStringAdapter.fromJson(reader)
                14 -> receiverAlias = nullableStringAdapter.fromJson(reader)
                15 -> isReceiver = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isReceiver", "isReceiver", reader)
                16 -> status = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                // batchInfo is optional, so a null value or a missing key both leave it null.
                17 -> batchInfo = nullableBatchInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed. skipName consumes the unmatched key and skipValue
                    // consumes its whole value, including nested objects or arrays, so the loop
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before any required-field check, so every key in the object
        // has been read first.
        reader.endObject()
        // Named arguments are evaluated in written order. When several required fields are absent,
        // the first one listed (gmtCreate) is the one reported.
        return Share(
                initiatorIdentityId = initiatorIdentityId,
                receiverIdentityId = receiverIdentityId,
                gmtCreate = gmtCreate ?: throw Util.missingProperty("gmtCreate", "gmtCreate",
                        reader),
                gmtModified = gmtModified ?: throw Util.missingProperty("gmtModified",
                        "gmtModified", reader),
                targetId = targetId,
                categoryImage = categoryImage,
                description = description ?: throw Util.missingProperty("description",
                        "description", reader),
                targetType = targetType ?: throw Util.missingProperty("targetType", "targetType",
                        reader),
                recordId = recordId,
                batchId = batchId ?: throw Util.missingProperty("batchId", "batchId",
                        reader),
                deviceName = deviceName,
                productName = productName,
                productImage = productImage ?: throw Util.missingProperty("productImage",
                        "productImage", reader),
                initiatorAlias = initiatorAlias,
                receiverAlias = receiverAlias,
                isReceiver = isReceiver ?: throw Util.missingProperty("isReceiver", "isReceiver",
                        reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                batchInfo = batchInfo
                )
    }

    /**
     * Writes all eighteen names in the order below, even when a value is null. Whether a null
     * value is written or its name is dropped follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: Share?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("initiatorIdentityId")
        nullableStringAdapter.toJson(writer, value.initiatorIdentityId)
        writer.name("receiverIdentityId")
        nullableStringAdapter.toJson(writer, value.receiverIdentityId)
        writer.name("gmtCreate")
        longAdapter.toJson(writer, value.gmtCreate)
        writer.name("gmtModified")
        longAdapter.toJson(writer, value.gmtModified)
        writer.name("targetId")
        nullableStringAdapter.toJson(writer, value.targetId)
        writer.name("categoryImage")
        nullableStringAdapter.toJson(writer, value.categoryImage)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("targetType")
        stringAdapter.toJson(writer, value.targetType)
        writer.name("recordId")
        nullableStringAdapter.toJson(writer, value.recordId)
        writer.name("batchId")
        stringAdapter.toJson(writer, value.batchId)
        writer.name("deviceName")
        nullableStringAdapter.toJson(writer, value.deviceName)
        writer.name("productName")
        nullableStringAdapter.toJson(writer, value.productName)
        writer.name("productImage")
        stringAdapter.toJson(writer, value.productImage)
        writer.name("initiatorAlias")
        nullableStringAdapter.toJson(writer, value.initiatorAlias)
        writer.name("receiverAlias")
        nullableStringAdapter.toJson(writer, value.receiverAlias)
        writer.name("isReceiver")
        intAdapter.toJson(writer, value.isReceiver)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("batchInfo")
        nullableBatchInfoAdapter.toJson(writer, value.batchInfo)
        writer.endObject()
    }
}
