package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

/**
 * Notice push state of a cloud device, one item per channel.
 */
@JsonClass(generateAdapter = true)
data class PushAlarm(val data: List<Item>) {
    @JsonClass(generateAdapter = true)
    data class Item(val status: String)
}
