/*
 * Builds a new array of nulls with one ApiResult slot for each flow in the given array.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.Flow

private class CombineArrayFactory(
    private val flowArray: Array<Flow<ApiResult<Any>>>
) : () -> Array<ApiResult<Any>?> {
    override fun invoke(): Array<ApiResult<Any>?> {
        return arrayOfNulls(flowArray.size)
    }
}
