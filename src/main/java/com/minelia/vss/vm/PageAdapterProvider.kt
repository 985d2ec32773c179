/*
 * Builds a Moshi adapter for PageData of Share. The generic type needs an explicit parameterized
 * Type because the element type is erased at runtime.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.PageData
import com.minelia.vss.bean.Share
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

private class PageAdapterProvider(
    private val moshi: Moshi
) : () -> JsonAdapter<PageData<Share>> {
    override fun invoke(): JsonAdapter<PageData<Share>> {
        val type = Types.newParameterizedType(PageData::class.java, Share::class.java)
        return moshi.adapter(type)
    }
}
