/*
 * Reads and writes FeiyanDevice as a JSON object of twenty keys. Only iotId and deviceName go
 * through the constructor. Every other property is assigned on the new instance after the object
 * ends, or left as it is when its key never came. Nullable strings keep a Set flag so that an
 * explicit JSON null can replace the instance's value. The Boolean, Int and Long properties need
 * no flag, because a JSON null for them fails the read, so a null local can only mean the key was
 * absent.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads the device fields of a device list page. Properties outside the constructor keep the
 * values FeiyanDevice gives them when their key is absent; @Json(ignore) ones are never read.
 */
class FeiyanDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<FeiyanDevice>() {

    /**
     * The numbered branches in fromJson rely on this order, so adding or moving a key means
     * renumbering both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "iotId", "deviceName", "identityId", "identityAlias", "categoryName", "categoryKey",
        "categoryImage", "productKey", "productName", "productImage", "nodeType",
        "isEdgeGateway", "status", "owned", "subDevice", "netType", "gmtModified", "thingType",
        "bindTime", "nickName"
    )

    /**
     * Both string adapters come from the same String lookup. Only the throw after reading makes
     * stringAdapter refuse a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "iotId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "identityId")

    /**
     * In Kotlin, Boolean::class.java, Int::class.java and Long::class.java are the primitive
     * classes, so these adapters are looked up for primitives.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isEdgeGateway")

    /**
     * Shared by status and owned, just as longAdapter below serves both gmtModified and bindTime.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "gmtModified")

    override fun fromJson(reader: JsonReader): FeiyanDevice {
        var iotId: String? = null
        var deviceName: String? = null
        var identityId: String? = null
        // identityIdSet and its siblings record that the key appeared at all, because the value
        // read for it may itself be null.
        var identityIdSet = false
        var identityAlias: String? = null
        var identityAliasSet = false
        var categoryName: String? = null
        var categoryNameSet = false
        var categoryKey: String? = null
        var categoryKeySet = false
        var categoryImage: String? = null
        var categoryImageSet = false
        var productKey: String? = null
        var productKeySet = false
        var productName: String? = null
        var productNameSet = false
        var productImage: String? = null
        var productImageSet = false
        var nodeType: String? = null
        var nodeTypeSet = false
        var isEdgeGateway: Boolean? = null
        var status: Int? = null
        var owned: Int? = null
        var subDevice: Boolean? = null
        var netType: String? = null
        var netTypeSet = false
        var gmtModified: Long? = null
        var thingType: String? = null
        var thingTypeSet = false
        var bindTime: Long? = null
        var nickName: String? = null
        var nickNameSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for iotId or deviceName fails here, naming the property and the key.
                // An absent key is detected only after the object ends.
                0 -> iotId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("iotId", "iotId", reader)
                1 -> deviceName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceName", "deviceName", reader)
                2 -> {
                    identityId = nullableStringAdapter.fromJson(reader)
                    identityIdSet = true
                }
                3 -> {
                    identityAlias = nullableStringAdapter.fromJson(reader)
                    identityAliasSet = true
                }
                4 -> {
                    categoryName = nullableStringAdapter.fromJson(reader)
                    categoryNameSet = true
                }
                5 -> {
                    categoryKey = nullableStringAdapter.fromJson(reader)
                    categoryKeySet = true
                }
                6 -> {
                    categoryImage = nullableStringAdapter.fromJson(reader)
                    categoryImageSet = true
                }
                7 -> {
                    productKey = nullableStringAdapter.fromJson(reader)
                    productKeySet = true
                }
                8 -> {
                    productName = nullableStringAdapter.fromJson(reader)
                    productNameSet = true
                }
                9 -> {
                    productImage = nullableStringAdapter.fromJson(reader)
                    productImageSet = true
                }
                10 -> {
                    nodeType = nullableStringAdapter.fromJson(reader)
                    nodeTypeSet = true
                }
                // These keys reject JSON null. For example, {"status": null} fails the whole read
                // instead of leaving the default in place.
                11 -> isEdgeGateway = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isEdgeGateway", "isEdgeGateway", reader)
                12 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                13 -> owned = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("owned", "owned", reader)
                14 -> subDevice = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("subDevice", "subDevice", reader)
                15 -> {
                    netType = nullableStringAdapter.fromJson(reader)
                    netTypeSet = true
                }
                16 -> gmtModified = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("gmtModified", "gmtModified", reader)
                17 -> {
                    thingType = nullableStringAdapter.fromJson(reader)
                    thingTypeSet = true
                }
                18 -> bindTime = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bindTime", "bindTime", reader)
                19 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    nickNameSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Dropping the unknown name and then its value keeps the reader aligned on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction waits for endObject, so a missing iotId or deviceName throws only once the
        // whole device has been consumed. A repeated key keeps its last value.
        val result = FeiyanDevice(
            iotId = iotId ?: throw Util.missingProperty("iotId", "iotId", reader),
            deviceName = deviceName ?: throw Util.missingProperty("deviceName", "deviceName", reader)
        )
        // With "identityId": null in the JSON, identityIdSet is true and the property becomes
        // null. With no identityId key, it keeps the value the new instance already had. The other
        // flagged lines below follow the same rule.
        result.identityId = if (identityIdSet) identityId else result.identityId
        result.identityAlias = if (identityAliasSet) identityAlias else result.identityAlias
        result.categoryName = if (categoryNameSet) categoryName else result.categoryName
        result.categoryKey = if (categoryKeySet) categoryKey else result.categoryKey
        result.categoryImage = if (categoryImageSet) categoryImage else result.categoryImage
        result.productKey = if (productKeySet) productKey else result.productKey
        result.productName = if (productNameSet) productName else result.productName
        result.productImage = if (productImageSet) productImage else result.productImage
        result.nodeType = if (nodeTypeSet) nodeType else result.nodeType
        // A null local here can only mean the key was absent, since a JSON null already threw
        // while reading. The elvis therefore falls back to the instance's own value.
        result.isEdgeGateway = isEdgeGateway ?: result.isEdgeGateway
        result.status = status ?: result.status
        result.owned = owned ?: result.owned
        result.subDevice = subDevice ?: result.subDevice
        result.netType = if (netTypeSet) netType else result.netType
        result.gmtModified = gmtModified ?: result.gmtModified
        result.thingType = if (thingTypeSet) thingType else result.thingType
        result.bindTime = bindTime ?: result.bindTime
        result.nickName = if (nickNameSet) nickName else result.nickName
        return result
    }

    override fun toJson(writer: JsonWriter, value_: FeiyanDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null strings included. Whether those null entries appear is
        // decided by the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("iotId")
        stringAdapter.toJson(writer, value_.iotId)
        writer.name("deviceName")
        stringAdapter.toJson(writer, value_.deviceName)
        writer.name("identityId")
        nullableStringAdapter.toJson(writer, value_.identityId)
        writer.name("identityAlias")
        nullableStringAdapter.toJson(writer, value_.identityAlias)
        writer.name("categoryName")
        nullableStringAdapter.toJson(writer, value_.categoryName)
        writer.name("categoryKey")
        nullableStringAdapter.toJson(writer, value_.categoryKey)
        writer.name("categoryImage")
        nullableStringAdapter.toJson(writer, value_.categoryImage)
        writer.name("productKey")
        nullableStringAdapter.toJson(writer, value_.productKey)
        writer.name("productName")
        nullableStringAdapter.toJson(writer, value_.productName)
        writer.name("productImage")
        nullableStringAdapter.toJson(writer, value_.productImage)
        writer.name("nodeType")
        nullableStringAdapter.toJson(writer, value_.nodeType)
        writer.name("isEdgeGateway")
        booleanAdapter.toJson(writer, value_.isEdgeGateway)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("owned")
        intAdapter.toJson(writer, value_.owned)
        writer.name("subDevice")
        booleanAdapter.toJson(writer, value_.subDevice)
        writer.name("netType")
        nullableStringAdapter.toJson(writer, value_.netType)
        writer.name("gmtModified")
        longAdapter.toJson(writer, value_.gmtModified)
        writer.name("thingType")
        nullableStringAdapter.toJson(writer, value_.thingType)
        writer.name("bindTime")
        longAdapter.toJson(writer, value_.bindTime)
        writer.name("nickName")
        nullableStringAdapter.toJson(writer, value_.nickName)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact label length: 21 of prefix, 12 for FeiyanDevice and 1 for the
        // parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("FeiyanDevice").append(')')
        }
    }
}
