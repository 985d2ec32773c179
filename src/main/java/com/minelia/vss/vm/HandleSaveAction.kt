/*
 * Turns a WorkManager work-info LiveData into a Flow and feeds each emitted list to
 * SaveActionCollector; collect suspends while the flow stays active.
 */
package com.minelia.vss.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import kotlinx.coroutines.flow.Flow

internal suspend fun handleWorkInfos(
    work: LiveData<List<WorkInfo>>,
    ctx: Context,
) {
    val flow: Flow<List<WorkInfo>?> = work.asFlow()

    flow.collect(SaveActionCollector(ctx))

}
