/*
 * Runs a background job that turns a .dav recording into an .mp4 through the playback SDK and then
 * deletes the source. enqueueNewTask stores the path under "argument1" and tags the request with
 * it; doWork reads it back and suspends in record until an SDK callback or cancellation ends it.
 * Each way out (file end, record error or cancellation) stops and releases the same port. On
 * success the output carries the .mp4 path under the same key.
 */
package com.minelia.vss.action2

import android.content.Context
import android.view.Surface
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.company.PlaySDK.IPlaySDK
import com.company.PlaySDK.IPlaySDKCallBack
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@HiltWorker
class RecordConvertWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    @Inject
    lateinit var environment: CoroutineContext

    /**
     * Kept after doWork returns into record so that removeOriginFile can delete the source when a
     * callback fires later.
     */
    private var recFileName: String? = null

    override suspend fun doWork(): Result = withContext(environment) {
        recFileName = inputData.getString("argument1")
        // A missing or empty path fails at once without touching the SDK.
        if (recFileName.isNullOrEmpty()) return@withContext Result.failure()
        record(recFileName!!)
    }

    // Converts the .dav file to .mp4 through the PlaySDK; resumes when playback ends or recording fails.
    private suspend fun record(path: String): Result = suspendCancellableCoroutine { impl ->
        try {
            // The output sits beside the input, so /x/a.dav gives /x/a.mp4; every ".dav" in the
            // path is replaced, matching case.
            val recordFile = path.replace(".dav", ".mp4", false)
            val port = IPlaySDK.PLAYGetFreePort()
            // A zero result means the file did not open, so the port is given back and the job
            // fails before any callback is set.
            if (IPlaySDK.PLAYOpenFile(port, path) == 0) {
                IPlaySDK.PLAYReleasePort(port)
                impl.resume(Result.failure())
                return@suspendCancellableCoroutine
            }
            // Registered only after a successful open, so cancellation never closes a file that
            // was not opened; errors during teardown are ignored.
            impl.invokeOnCancellation {
                try {
                    IPlaySDK.PLAYStopDataRecord(port)
                    IPlaySDK.PLAYStop(port)
                    IPlaySDK.PLAYCloseFile(port)
                    IPlaySDK.PLAYReleasePort(port)
                } catch (e: Exception) {
                }
            }
            // Both callbacks are set before playback starts; whichever fires first resumes the
            // coroutine.
            IPlaySDK.PLAYSetFileEndCallBack(port, FileEndCB(recordFile, impl), 0)
            IPlaySDK.PLAYStartDataRecord(port, recordFile, 5, RecordErrorCallBack(impl), 0)
            // Playback starts without a display surface, and the coroutine stays suspended until a
            // callback or cancellation.
            IPlaySDK.PLAYPlay(port, null as Surface?)
        } catch (e: Exception) {
            impl.resume(Result.failure())
        }
    }


    inner class FileEndCB(
        val path: String,
        val continuation: CancellableContinuation<Result>
    ) : IPlaySDKCallBack.fpFileEndCBFun {
        override fun invoke(nPort: Int, puserData: Long) {
            // A continuation that was already resumed or cancelled must not be resumed again, so a
            // late or second callback is dropped.
            if (!continuation.isActive) return
            removeOriginFile(nPort)
            // Returns the .mp4 path as output under the same key as the input.
            continuation.resume(Result.success(workDataOf("argument1" to path)))
        }
    }

    inner class RecordErrorCallBack(
        val continuation: CancellableContinuation<Result>
    ) : IPlaySDKCallBack.fRecordErrorCallBack {
        override fun invoke(gPort: Int, pUserData: Long) {
            if (!continuation.isActive) return
            // The source file is deleted on a record error as well as on success.
            removeOriginFile(gPort)
            continuation.resume(Result.failure())
        }
    }

    // Releases the SDK port and deletes the source recording.
    private fun removeOriginFile(nPort: Int) {
        try {
            IPlaySDK.PLAYStopDataRecord(nPort)
            IPlaySDK.PLAYStop(nPort)
            IPlaySDK.PLAYCloseFile(nPort)
            IPlaySDK.PLAYReleasePort(nPort)
            // Deletes recFileName, which is the .dav input and not the .mp4 output; any exception
            // from teardown or deletion is swallowed.
            recFileName?.let {
                val file = File(it)
                if (file.exists()) file.delete()
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmStatic
        fun enqueueNewTask(context: Context, fileName: String) {
            val request = OneTimeWorkRequest.Builder(RecordConvertWorker::class.java)
                .setInputData(workDataOf("argument1" to fileName))
                .addTag(fileName)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
