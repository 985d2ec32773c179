/*
 * Runs a background job that uploads one log file through ApiModel.uploadLog. enqueueNewTask puts
 * the path under "argument1" and tags the request with it. doWork reads the path back in the
 * injected context and turns any exception into failure, which WorkManager does not retry.
 */
package com.minelia.vss.action2

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

@HiltWorker
class UploadLogWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    @Inject
    lateinit var environment: CoroutineContext

    @Inject
    lateinit var model: ApiModel

    override suspend fun doWork(): Result = withContext(environment) {
        return@withContext try {
            // A missing input throws here and ends as failure through the catch.
            val filePath = inputData.getString("argument1")!!
            model.uploadLog(filePath)
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object {
        @JvmStatic
        fun enqueueNewTask(context: Context, pointerId: String) {
            val request = OneTimeWorkRequest.Builder(UploadLogWorker::class.java)
                .setInputData(workDataOf("argument1" to pointerId))
                .addTag(pointerId)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
