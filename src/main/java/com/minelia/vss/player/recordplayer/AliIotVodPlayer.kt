/*
 * Plays recorded video of a FeiyanDevice through the LinkVisual VOD player and renders it into a
 * TextureView that this class creates and owns. A source is either a time range or a single record
 * file. For a time range, start() first fetches the recordings page by page from the cloud API on
 * an IO thread, then starts the player. Player callbacks update the mPlaying, mPaused and
 * mRecording flags and pass events on to the registered listener lists. A change of date or record
 * type reloads the range and restarts it. release() ends the object's use: it clears the
 * listeners, detaches the view, frees the player and the surface, and cancels the coroutine scope.
 */
package com.minelia.vss.player.recordplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.aliyun.alink.linksdk.tools.ALog
import com.aliyun.iotx.linkvisual.media.player.LVVodPlayer
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoRotationMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.minelia.vss.R
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.OnViewStateChangedListener
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.RecordConvertUtil
import com.minelia.vss.utils.TimeUtil
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Suppress("MemberVisibilityCanBePrivate")
class AliIotVodPlayer(context: Context) : IVideoView2, ILVPlayerListener, IRecordConditionsCallback,
    IRecordQueryCallback {
    /**
     * The application context is used, so the native player does not keep the Activity's context
     * alive.
     */
    private val vodPlayer = LVVodPlayer(context.applicationContext)
    private val job = SupervisorJob()
    /**
     * The Main dispatcher makes query results touch the player and views on the main thread. The
     * SupervisorJob keeps one failed launch from cancelling the scope, and job.cancel() in
     * release() drops any query still running.
     */
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)

    override var mOnRecordStateListeners: MutableList<IVideoView2.OnRecordStateListener>? = null
    override var mOnPlayerEventListeners: MutableList<IVideoView2.OnPlayerEventListener>? = null
    override var mOnScreenshotListeners: MutableList<IVideoView2.OnScreenshotListener>? = null
    override var mOnPlayerRenderedListener: IVideoView2.OnPlayerRenderedListener? = null
    /**
     * Set only when startRecord succeeds. It is cleared once onEndRecord has been delivered,
     * either by stopRecord or when playback ends.
     */
    private var mRecordPath: String? = null
    /**
     * Holds a single callback: adding a new one replaces the previous one.
     */
    private var mOnRecordQueryCallback: IRecordQueryFinishedCallback? = null
    private var mDataSource: Video.Data? = null
    private var mPaused = true
    private var currentSpeed = 1f
    override val currentPosition: Int
        get() = (vodPlayer.currentPositionMs / 1000).toInt()
    override val duration: Long
        get() = vodPlayer.durationMs
    override val source: Video.Data?
        get() = mDataSource
    override val sourceType: String
        get() = FeiyanDevice::class.java.simpleName

    override var speed: Float
        get() = currentSpeed
        set(value) = applySpeed(value)

    @get:Deprecated("not supported")
    override val isBuffering: Boolean
        get() = true
    override val isMute: Boolean
        get() = vodPlayer.isMute

    override val bitRate: Int
        get() {
            // Reports 0 while not playing, or when the player has no current play info.
            if (!isPlaying) return 0
            return vodPlayer.getCurrentPlayInfo()?.bitRate ?: 0
        }
    override val isPaused: Boolean
        get() = mPaused

    override val isPlaying: Boolean
        get() = mPlaying
    override val isRecording: Boolean
        get() = mRecording

    override val renderView: TextureView = TextureView(context)

    private var mSurfaceTexture: SurfaceTexture? = null

    private var mOnViewStateChangedListener: OnViewStateChangedListener? = null

    init {
        // If the texture already exists, the player's surface is wired here. Otherwise
        // RenderSurfaceListener wires it when the texture becomes available.
        if (renderView.isAvailable) {
            mSurfaceTexture = renderView.surfaceTexture!!
            val surface = Surface(mSurfaceTexture)
            vodPlayer.lvnew = surface
            LVVodPlayer.native_set_window(vodPlayer.lvdo, surface, LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE.value)
        }
        renderView.surfaceTextureListener = RenderSurfaceListener()
        vodPlayer.setVideoScalingMode(LVVideoScalingMode.LV_VIDEO_SCALING_MODE_FILL)
        // The last decoded frame stays on screen after the player stops.
        vodPlayer.setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode.LV_ALWAYS_KEEP_LAST_FRAME)
        vodPlayer.setPlayerListener(this)
        renderView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (mOnViewStateChangedListener == null) {
            mOnViewStateChangedListener = OnViewStateChangedListener(this)
        }
        renderView.addOnAttachStateChangeListener(mOnViewStateChangedListener)
    }

    override fun onVideoJitterBufferEmpty() {
    }

    override fun audioFocus() {
        vodPlayer.audioFocus()
    }

    override fun mute(mute: Boolean): Boolean {
        // True only when the player returns LV_PLAYER_SUCCESS.
        return vodPlayer.mute(mute) == LVPlayerCode.LV_PLAYER_SUCCESS
    }

    override fun onRenderedFirstFrame(nFirstFrameTime: Int) {
    }

    override fun onVideoSizeChanged(nWidth: Int, nHeight: Int) {
    }

    override fun onError(error: LVPlayerError?) {
        // All three flags are reset. A recording in progress is dropped without an onEndRecord or
        // onRecordFailed callback.
        mPlaying = false
        mPaused = false
        mRecording = false
        // Three sub-codes map to fixed string resources. Any other code uses the error's own
        // message, and device_no_use is used when the error or its message is null.
        val msg = when (error?.subCode) {
            20050 -> renderView.context.resources.getString(R.string.data_required)
            1100 -> renderView.context.resources.getString(R.string.pull_failed)
            1009 -> renderView.context.resources.getString(R.string.device_offline)
            else -> error?.localizedMessage ?: renderView.context.resources.getString(R.string.device_no_use)
        }
        mOnPlayerEventListeners?.forEach {
            it.onError(msg)
        }
    }

    override fun onPlayerStateChange(state: LVPlayerState) {
        when (state) {
            LVPlayerState.STATE_READY -> {
                // Only READY sets mPlaying here; start() also sets it before the player reports
                // READY.
                mPlaying = true
                mOnPlayerEventListeners?.forEach {
                    it.onReady()
                }
            }
            LVPlayerState.STATE_IDLE -> {
                mPlaying = false
                mPaused = false
                mRecording = false
            }
            // Completion is reported first. After that, a recording still running is closed with a
            // snapShot() bitmap, but only if its path is known.
            LVPlayerState.STATE_ENDED -> {
                mPlaying = false
                mPaused = false
                mOnPlayerEventListeners?.forEach {
                    it.onCompletion()
                }
                if (mRecording) {
                    mRecording = false
                    mRecordPath?.let { path ->
                        mOnRecordStateListeners?.forEach {
                            it.onEndRecord(snapShot(), path)
                        }
                        mRecordPath = null
                    }
                }
            }
            LVPlayerState.STATE_BUFFERING -> {
                // Buffering only notifies the listeners; no flag changes.
                mOnPlayerEventListeners?.forEach {
                    it.onBuffering()
                }
            }
            else -> {
            }
        }
    }

    override fun onSeiInfoUpdate(sei: ByteArray?, size: Int, type: Long) {
    }

    override fun onStandardSeiInfoUpdate(
        sei: ByteArray?,
        size: Int,
        type: Long
    ) {
    }

    override fun pause() {
        // The flag is set before the call, whatever the player returns; resume() works the same
        // way.
        mPaused = true
        vodPlayer.pause()
    }

    private var mPlaying = false

    override fun release() {
        mPaused = false
        mPlaying = false
        // Listener lists are emptied before the player is released, so any later callback finds
        // nothing to notify.
        mOnScreenshotListeners?.clear()
        mOnPlayerEventListeners?.clear()
        mOnPlayerRenderedListener = null
        mOnRecordStateListeners?.clear()
        if (renderView.parent is ViewGroup) {
            (renderView.parent as ViewGroup).removeView(renderView)
        }
        vodPlayer.release()
        // The SurfaceTexture is released here because onSurfaceTextureDestroyed returns false and
        // leaves it alive.
        mSurfaceTexture?.release()
        mSurfaceTexture = null
        if (mOnViewStateChangedListener != null) {
            renderView.removeOnAttachStateChangeListener(mOnViewStateChangedListener)
            mOnViewStateChangedListener = null
        }
        mOnRecordQueryCallback?.let {
            removeQueryResult(it)
            mOnRecordQueryCallback = null
        }
        // Cancelling the job drops a pending record query, so its result never reaches the
        // released player.
        job.cancel()
    }

    override fun reset() {
        // Listeners and the surface are kept. Clearing mDataSource makes the next setSource always
        // reload, even with the same id.
        vodPlayer.reset()
        mDataSource = null
        recordType = 99
        isRecordFile = false
        currentSpeed = 1f
    }

    override fun resume() {
        mPaused = false
        vodPlayer.resume()
    }

    override fun seekTo(position: Long) {
        vodPlayer.seekTo(position)
    }

    override fun setHardware(hardware: Boolean) {
        // True means hardware decoding first; false forces software decoding.
        val strategy = if (hardware) {
            LVDecoderStrategy.LV_DECODER_STRATEGY_HARDWARE_FIRST
        } else {
            LVDecoderStrategy.LV_DECODER_STRATEGY_FORCE_SOFT
        }
        vodPlayer.setDecoderStrategy(strategy)
    }

    /**
     * True after setSource(data, record). It makes start() play at once and onConditionsChanged
     * ignore changes.
     */
    private var isRecordFile = false
    override fun setSource(data: Video.Data) {
        // Throws IllegalStateException, while the record overload throws IllegalArgumentException
        // for the same case.
        if (data.device !is FeiyanDevice) throw IllegalStateException("not supported")
        // A time-range source with the same id is not reloaded, so its record type and time range are kept.
        if (mDataSource?.id != data.id || isRecordFile) {
            mDataSource = data
            isRecordFile = false
            recordType = RecordConvertUtil.getFeiyanDeviceType(data.recordType)
            // Only prepares the range at offset 0; playback and the record query wait for start().
            vodPlayer.setDataSourceByLocalRecordTime(data.id, data.beginTimeInS, data.endTimeInS, 0, recordType)
        }
    }

    /**
     * Device-side record type from RecordConvertUtil. onConditionsChanged compares it, and start()
     * captures it to detect stale query results.
     */
    internal var recordType: Int = 99
    /**
     * Reloads only if the mapped record type changed or the day's zone start moved. For example,
     * picking another time on the same day with the same record value returns without reloading.
     */
    override fun onConditionsChanged(time: String, recordValue: Int) {
        if (!isRecordFile) {
            mDataSource?.let {
                val newRecordType = RecordConvertUtil.getFeiyanDeviceType(recordValue)
                var needReload = recordType != newRecordType
                if (needReload) recordType = newRecordType
                // The day's start and end are computed in the device's zone and stored on the
                // current source object.
                val zoneStart = TimeUtil.getZoneStart(time, it.device?.zone)
                if (it.beginTimeInS != zoneStart) {
                    it.beginTimeInS = zoneStart
                    it.endTimeInS = TimeUtil.getZoneEnd(time, it.device?.zone)
                    needReload = true
                }
                if (!needReload) return
                // Clearing the cached records makes the following start() query the new range.
                it.records = null
                vodPlayer.reset()
                vodPlayer.setDataSourceByLocalRecordTime(it.id, it.beginTimeInS, it.endTimeInS, 0, recordType)
                start()
            }
        }
    }

    // Keeps querying from the end of the last returned record until the requested end time is covered.
    internal suspend fun queryRecords(
        deviceId: String,
        beginTimeInS: Int,
        endTimeInS: Int,
        recordType: Int,
        recordContainer: MutableList<RecordInfo>,
    ): MutableList<RecordInfo> {

        // The request runs within this suspend call; the caller runs it on the IO dispatcher.
        val ioTResult = LinkVisualAPI.instance.sendRequest2 {
            LinkVisualAPI.instance.queryVideoTimeList(deviceId, beginTimeInS, endTimeInS, recordType, 50, it)
        }
        // An unsuccessful result, a null body, missing keys or a parse error all give an empty
        // list. That ends the recursion and keeps the pages already collected.
        val records = runCatching {
            if (ioTResult.isSuccess) {
                val data = JSONObject(ioTResult.dataJsonStr!!).getJSONObject("data").getString("TimeList")
                @Suppress("BlockingMethodInNonBlockingContext")
                JSON.parseArray(data, RecordInfo::class.java) ?: listOf()
            } else {
                listOf()
            }
        }.getOrElse { listOf() }

        if (records.isNotEmpty()) {
            recordContainer.addAll(records)

            // For example, a range of 0..86400 whose page ends with a record at 3600 leads to the
            // next query over 3600..86400.
            val last = records.last().endTime
            // Each recursive call has a strictly larger begin, so querying stops once a page
            // reaches the end or fails to advance.
            if (last > beginTimeInS && last < endTimeInS) {
                queryRecords(deviceId, last, endTimeInS, recordType, recordContainer)
            }
        }
        return recordContainer
    }

    private fun applySpeed(speed: Float) {
        // The speed is stored only when the player accepts it, so a rejected value leaves the old
        // speed in place.
        if (vodPlayer.setPlaybackSpeed(speed) == LVPlayerCode.LV_PLAYER_SUCCESS) {
            currentSpeed = speed
        }
    }

    override fun snapShot(): Bitmap? {
        return vodPlayer.snapShot()
    }

    override fun snapShotToFile(path: String): Boolean {
        val snapShotToFile = vodPlayer.snapShotToFile(path)
        val result = snapShotToFile == LVPlayerCode.LV_PLAYER_SUCCESS
        // Every screenshot listener gets the path on success or a failure callback, and the same
        // result is returned.
        mOnScreenshotListeners?.forEach {
            if (result) {
                it.onScreenshotResult(path)
            } else {
                it.onScreenshotFailed()
            }
        }
        return result
    }

    override fun start() {
        // Without a source, nothing happens.
        val data = mDataSource ?: return
        // Record files, and ranges whose records are already cached, play at once without
        // querying.
        if (isRecordFile || !data.records.isNullOrEmpty()) {
            mPlaying = true
            vodPlayer.start()
        } else {
            // Captured before the launch so the stale check below can compare them with the source
            // after the query.
            val begin = data.beginTimeInS
            val end = data.endTimeInS
            val type = recordType
            coroutineScope.launch {
                val records = withContext(Dispatchers.IO) {
                    // A synchronized list, because it is filled on an IO thread.
                    val recordContainer = Collections.synchronizedList(mutableListOf<RecordInfo>())
                    queryRecords(data.id, begin, end, type, recordContainer)
                }
                // Results for a source or range that changed during the query are dropped.
                if (mDataSource !== data || data.beginTimeInS != begin || data.endTimeInS != end || recordType != type) return@launch
                // The result is stored on the queried source, so
                // the next start() with the same source skips the query.
                data.records = records
                mOnRecordQueryCallback?.onRecordQueryFinished(records)
                // No recordings leads to the onError path with device_no_record, which also resets
                // the flags.
                if (records.isEmpty()) {
                    onError(LVPlayerError(0, renderView.resources.getString(R.string.device_no_record)))
                } else {
                    mPlaying = true
                    vodPlayer.start()
                }
            }
        }
    }

    private var mRecording: Boolean = false
    override fun startRecord(path: String): Boolean {
        // The flag is true only on success; the path is kept only then as well.
        mRecording = vodPlayer.startRecordingContent(path) == LVPlayerCode.LV_PLAYER_SUCCESS
        if (mRecording) mRecordPath = path
        mOnRecordStateListeners?.forEach {
            if (mRecording) {
                it.onStartRecord(path)
            } else {
                it.onRecordFailed()
            }
        }
        return mRecording
    }

    override fun stop() {
        mPlaying = false
        vodPlayer.stop()
    }

    override fun stopRecord(): Boolean {
        // mRecording stays true only when the player fails to stop recording.
        mRecording = vodPlayer.stopRecordingContent() != LVPlayerCode.LV_PLAYER_SUCCESS
        mOnRecordStateListeners?.forEach {
            val path = mRecordPath
            when {
                // Each listener gets onEndRecord with a snapshot if the stop succeeded and a path
                // is known; otherwise it gets onRecordFailed.
                !mRecording && path != null -> {
                    it.onEndRecord(snapShot(), path)
                }
                else -> it.onRecordFailed()
            }
        }
        if (!mRecording) {
            mRecordPath = null
        }
        // Returns true when the stop succeeded.
        return !mRecording
    }

    inner class RenderSurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            ALog.d("LVLivePlayer", "onSurfaceTextureAvailable")
            // When the view is attached again, the kept texture is handed back to the view, so the
            // player goes on drawing into the same Surface. Only the first call creates the
            // Surface.
            if (mSurfaceTexture != null) {
                renderView.setSurfaceTexture(mSurfaceTexture!!)
            } else {
                mSurfaceTexture = surfaceTexture
                vodPlayer.lvnew = Surface(surfaceTexture)
                LVVodPlayer.native_set_window(vodPlayer.lvdo, vodPlayer.lvnew, LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE.value)
            }
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            ALog.d("LVLivePlayer", "onSurfaceTextureDestroyed")
            // Returning false keeps the SurfaceTexture alive after the view is detached, so it can
            // be reused on reattach.
            return false
        }

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            ALog.d("LVLivePlayer", "onSurfaceTextureSizeChanged")
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        }
    }

    override fun setSource(data: Video.Data, record: RecordInfo) {
        if (data.device !is FeiyanDevice) throw IllegalArgumentException("not supported")
        mDataSource = data
        isRecordFile = true

        // Sub-item devices play the record by its time range and type; other devices play it by
        // file name.
        if (data.device!!.isSubItem) {
            vodPlayer.setDataSourceByLocalRecordTime(data.id, record.beginTime, record.endTime, 0, record.type)
        } else {
            vodPlayer.setDataSourceByLocalRecordFileName(data.id, record.fileName, 0)
        }
    }

    override fun addQueryResult(callback: IRecordQueryFinishedCallback) {
        mOnRecordQueryCallback = callback
        // Cached records are replayed to the new callback at once, so a callback added after the
        // query still gets the result.
        mDataSource?.records.run {
            if (!isNullOrEmpty()) {
                callback.onRecordQueryFinished(mDataSource?.records)
            }
        }
    }

    override fun removeQueryResult(callback: IRecordQueryFinishedCallback) {
        // The argument is ignored; whichever callback is stored gets cleared.
        mOnRecordQueryCallback = null
    }

    override fun setStream(stream: Boolean) {
    }
}
