/*
 * Runs FileUtil.saveMedia on one file path as background work scheduled through WorkManager.
 * enqueueNewTask stores the path under "argument1", tags the request with the same path and
 * enqueues it. doWork reads the path back and makes the call on the injected coroutine context.
 */
package com.minelia.vss.action2

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.minelia.vss.utils.FileUtil
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

@HiltWorker
class FileToAlbumWorker @AssistedInject constructor (
    @Assisted appContext: Context,
    @Assisted workerParameters: WorkerParameters)
    : CoroutineWorker(appContext, workerParameters) {

    /**
     * This field is injected, not passed to the constructor, and doWork needs it set before it
     * runs.
     */
    @Inject
    lateinit var environment:CoroutineContext

    override suspend fun doWork(): Result = withContext(environment) {

        // Any exception becomes Result.failure(), so WorkManager does not retry. This includes a
        // missing path, which fails at the !! check.
        try {
           val path = inputData.getString("argument1")!!
            val imageFile = File(path)
            FileUtil.saveMedia(applicationContext, imageFile)
            Result.success()
        } catch (error: Exception) {
            Result.failure()
        }

    }
    companion object {
        @JvmStatic
        fun enqueueNewTask(context: Context,filePath: String){

            // Each call builds a new request, so enqueuing the same path twice runs the save
            // twice.
            val saveWork = OneTimeWorkRequestBuilder<FileToAlbumWorker>()
                .setInputData(workDataOf(
                    "argument1" to filePath
                ))
                .addTag(filePath)
                .build()

            WorkManager.getInstance(context).enqueue(saveWork)
        }
    }
}
