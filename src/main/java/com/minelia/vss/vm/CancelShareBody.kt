/*
 * Cancels shares for several batch ids in one go: one remote cancel flow per id, their results
 * folded with IoTResult's plus, and on success those ids are removed from the share list before
 * the result reaches the view model's cancel collector.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal class CancelShareBody(
    private val batchIds: List<String>,
    private val vm: ShareVm,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each id's failure becomes an error result instead of an exception, so one failing id
        // does not end the combined flow.
        val allFlow = batchIds.map {
            vm.remote.cancelShare(it)
                .map<IoTResponse, IoTResult> { r -> IoTResult.Result(r) }
                .catch { e -> emit(IoTResult.Error(e)) }
        }.toTypedArray()
        // merge the per-id results into one; an empty id list throws on reduce
        combine(*allFlow) { it.reduce { acc, r -> acc + r } }
            .onEach { result ->
                if (result.isSuccess) {
                    // With no list loaded there is nothing to prune, but the result is still
                    // collected.
                    val lists = vm._shareList.value ?: return@onEach
                    vm._shareList.value = lists.first to lists.second.filterNot { batchIds.contains(it.id) }
                }
            }
            .collect(vm._cancel)
    }
}
