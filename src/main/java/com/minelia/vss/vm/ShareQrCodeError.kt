/*
 * Emits an ApiResult built from 0, the throwable's message and null in place of the error.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<ApiResult<String>>.shareQrCodeError(it: Throwable) {
    emit(
        ApiResult(0, it.message, null)
    )
}
