/*
 * Sends one confirm-share request per batch id, merges their results into one value, and passes it
 * to the result handler and then to vm._agree.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal suspend inline fun confirmShareBatch(
    batchIds: List<String>,
    vm: ShareVm,
    agree: Boolean
) {
    // Emits only after every id's flow has emitted once, then again on each later emission.
    combine(
        batchIds
            .map { id ->
                vm.remote
                    .confirmShare(id, agree)
                    .map<IoTResponse, IoTResult> { IoTResult.Result(it) }
                    .catch { ConfirmShareErrorHandler()(this, it) }
            }
    ) {
        if (it.isEmpty()) {
            throw UnsupportedOperationException("Empty array can't be reduced.")
        } else {
            // Folds the results left to right with plus.
            it.reduce { acc, any ->
                acc.plus(any)
            }
        }
    }
        .onEach {
            ConfirmShareResultHandler(vm, agree, batchIds)(it)
        }
        .collect(vm._agree)
}
