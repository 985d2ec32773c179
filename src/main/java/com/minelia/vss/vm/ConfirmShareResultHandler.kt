/*
 * After a confirm or reject succeeds, rewrites the receiver entries for the given batch ids in the
 * view model's share list with a new status, keeping the pair's first part unchanged.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.ShareSection

internal class ConfirmShareResultHandler(
    private val vm: ShareVm,
    private val agree: Boolean,
    private val batchIds: List<String>,
) : suspend (IoTResult)->Unit{

    override suspend fun invoke(result: IoTResult) {
        if (result.isSuccess) {
            val lists = vm._shareList.value ?: return
            val newList = lists.second.toMutableList()
            // Status written: 0 when agreeing, 1 when declining.
            val n = if (agree) 0 else 1
            newList.filter { batchIds.contains(it.id) && it is ShareSection.Receiver }
                .forEach {
                    val s = (it as ShareSection.Receiver).share
                    newList[newList.indexOf(it)] = ShareSection.Receiver(s.copy(status = n))
                }
            vm._shareList.value = lists.first to newList
        }
    }
}
