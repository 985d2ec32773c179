package com.minelia.vss.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Linkage switch of one channel as the device reports it; enable 1 means on.
 */
@JsonClass(generateAdapter = true)
data class LinkageState(@Json(name = "Channel") val channel: Int, @Json(name = "Enable") val enable: Int)
