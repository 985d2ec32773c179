/*
 * Watches work-info updates and, once the first work item has succeeded with a file path under
 * "argument1", queues that file for FileToAlbumWorker.
 */
package com.minelia.vss.vm

import android.content.Context
import androidx.work.WorkInfo
import com.minelia.vss.action2.FileToAlbumWorker
import kotlinx.coroutines.flow.FlowCollector

internal class SaveActionCollector(
    private val ctx: Context,
) : FlowCollector<List<WorkInfo>?> {
    override suspend fun emit(value: List<WorkInfo>?) {
        // Null or empty lists are skipped, and only the first entry's state is checked.
        if (value.isNullOrEmpty()) return

        if (value[0].state == WorkInfo.State.SUCCEEDED) {
            val filePath = value[0].outputData.getString("argument1")
            filePath ?: return
            FileToAlbumWorker.enqueueNewTask(ctx, filePath)
        }
    }
}
