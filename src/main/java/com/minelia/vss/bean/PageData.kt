/*
 * Moshi-parsed page of results: items with total, page number and size.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageData<T>(
    val total: Int,
    val data: List<T>,
    val pageNo: Int,
    val pageSize: Int
)
