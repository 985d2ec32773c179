/*
 * Plays back recorded video from a network device over a time range. setSource picks the device,
 * range and record type; start() takes a play-library port; a background check then configures the
 * device, opens a stream and starts a network playback, whose data callback feeds that port and,
 * while recording, a raw file. The network playback handle (mPlayHandle) and the port (mPlayPort)
 * are shared by nearly every control, and pause, resume and speed changes do nothing while the
 * handle is 0. When no single record is given, start() also queries the device's record files and
 * passes the list to the registered query callback. stop() ends playback and frees the port;
 * release() also drops listeners, the surface and the coroutine job.
 */
package com.minelia.vss.player.recordplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.company.NetSDK.CB_fDataCallBack
import com.company.NetSDK.CB_fQueryRecordFileCallBackEx
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_PLAY_BACK_BY_TIME_INFO
import com.company.NetSDK.NET_IN_START_QUERY_RECORDFILE
import com.company.NetSDK.NET_OUT_PLAY_BACK_BY_TIME_INFO
import com.company.NetSDK.NET_OUT_START_QUERY_RECORDFILE
import com.company.NetSDK.NET_RECORDFILE_INFOEX
import com.company.NetSDK.NET_TIME
import com.company.PlaySDK.IPlaySDK
import com.minelia.vss.R
import com.minelia.vss.action2.RecordConvertWorker
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.IVideoView2.OnPlayerEventListener
import com.minelia.vss.player.IVideoView2.OnPlayerRenderedListener
import com.minelia.vss.player.IVideoView2.OnRecordStateListener
import com.minelia.vss.player.IVideoView2.OnScreenshotListener
import com.minelia.vss.player.OnViewStateChangedListener
import com.minelia.vss.utils.RecordConvertUtil
import com.minelia.vss.utils.TimeUtil
import java.io.FileOutputStream
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DDMSVodPlayer constructor(context: Context) : IVideoView2, IRecordConditionsCallback, IRecordQueryCallback {
    private var dataSource: Video.Data? = null
    /**
     * When set, playback is pinned to one record, so start() skips the record query and
     * onConditionsChanged ignores new dates and types.
     */
    private var recordInfo: RecordInfo? = null
    override val source: Video.Data? get() = dataSource
    override val sourceType: String get() = NetDevice::class.java.simpleName
    override var isMute = true; private set
    override var isPaused = false; private set
    override var isRecording = false; private set
    /**
     * Record type in the device's own numbering, used both for the record query and for the device
     * mode set before playback.
     */
    var recordType = 0; private set
    /**
     * Range for both the playback and the record query. onConditionsChanged always builds new
     * objects for it, which lets a pending query detect a changed range by reference.
     */
    var startTime: NET_TIME? = null
    var endTime: NET_TIME? = null
    override val isBuffering: Boolean get() = false
    override val duration: Long get() = 0L
    override fun setStream(stream: Boolean) {}
    override fun setHardware(hardware: Boolean) {
        // Maps the flag to the play-library engine value: true gives 2 and false gives 1.
        val engine = if (hardware) 2 else 1
        try {
            IPlaySDK.PLAYSetEngine(mPlayPort, engine, 0)
        } catch (ignore: Exception) {}
    }

    /**
     * Playback counts as running only while the network playback handle is non-zero; stopPlayback
     * sets it back to 0.
     */
    override val isPlaying: Boolean get() = mPlayHandle != 0L
    override val renderView: TextureView
    override var mOnPlayerEventListeners: MutableList<OnPlayerEventListener>? = null
    override var mOnPlayerRenderedListener: OnPlayerRenderedListener? = null
    override var mOnRecordStateListeners: MutableList<OnRecordStateListener>? = null
    override var mOnScreenshotListeners: MutableList<OnScreenshotListener>? = null
    private var mOnViewStateChangedListener: OnViewStateChangedListener? = null
    private var mSurfaceTexture: SurfaceTexture? = null
    private var mSurface: Surface? = null
    /**
     * 0 means no play-library port is held; start() gets a free one and stop() releases it and
     * resets this to 0.
     */
    private var mPlayPort = 0

    override var speed = 1f
        get() = field
        set(value) {
            if (mPlayHandle == 0L) return
            if (value == field) return
            // step is how many single speed steps the play library needs. From 1 to 2: 2/1/2 = 1
            // call. From 0.5 to 2: 2/0.5/2 = 2 calls. Any target other than 2 or 0.5 leaves step
            // unused and goes straight back to normal speed.
            val step = (max(field, value) / min(field, value) / 2).toInt()
            try {
                if (value == 2f) {
                    repeat(step) {
                        // The network playback is sped up only when the local play library accepts
                        // the step, so both sides stay at the same rate.
                        if (IPlaySDK.PLAYFast(mPlayPort) != 0) {
                            INetSDK.FastPlayBack(mPlayHandle)
                        }
                    }
                } else if (value == 0.5f) {
                    repeat(step) {
                        if (IPlaySDK.PLAYSlow(mPlayPort) != 0) {
                            INetSDK.SlowPlayBack(mPlayHandle)
                        }
                    }
                } else {
                    if (IPlaySDK.PLAYPlay(mPlayPort, mSurface) != 0) {
                        INetSDK.NormalPlayBack(mPlayHandle)
                    }
                }
                // Set only after the calls above run without an exception, so a failed change
                // keeps the old speed.
                field = value
            } catch (ignore: Exception) {}
        }

    override val bitRate: Int
        get() {
            if (!isPlaying) return 0
            return try {
                // Returns 0 when the device is not a NetDevice or the source is null, as well as
                // when playback is not running.
                val device = dataSource?.device as? NetDevice
                device?.run {
                    INetSDK.GetStatiscFlux(loginHandle, mPlayHandle)
                } ?: 0
            } catch (ignore: Exception) { 0 }
        }

    override val currentPosition: Int
        get() {
            return try {
                val info = IPlaySDK.getOSDtime(mPlayPort)
                // Time of day from the on-screen display, in seconds: 01:02:03 gives 3600 + 120 +
                // 3 = 3723.
                val time = info.dwHour * 60L * 60L + info.dwMinute * 60 + info.dwSecond
                time.toInt()
            } catch (ignore: Exception) { 0 }
        }

    private var mRecordFilePath: String? = null
    private var mRecordStart = AtomicBoolean(false)
    /**
     * Raw stream file written by the data callback while mRecordStart is true. It is closed by
     * stopRecord or stopPlayback.
     */
    private var mRecordStream: FileOutputStream? = null
    private var mDataCallBack: PlayBackDataCallBack? = null
    private var mPlayHandle = 0L
    /**
     * Last failure cause from the device or play library. start() turns it into a user message,
     * and it is cleared on stop, reset and stopPlayback.
     */
    private var nErrorCode = 0
    private val job = SupervisorJob()
    /**
     * Coroutines run on the main thread by default and switch to IO for blocking SDK calls. The
     * job is cancelled in release(), which drops pending results.
     */
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)
    private var mOnRecordQueryCallback: IRecordQueryFinishedCallback? = null
    init {
        try {
            // An UnsatisfiedLinkError is ignored here, so the view can still be built when the
            // native play library is not loaded.
            IPlaySDK.PLAYSetPrintLogSwitch(0)
        } catch (ignore: UnsatisfiedLinkError) {
        }

        /* TextureView 初始化 */
        renderView = TextureView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            surfaceTextureListener = PlayBackSurfaceListener()
            // Registers the view-state listener on the render view so attach and detach events
            // reach this player. release() removes it again.
            if (mOnViewStateChangedListener == null) {
                mOnViewStateChangedListener = OnViewStateChangedListener(this@DDMSVodPlayer)
            }
            mOnViewStateChangedListener?.let { addOnAttachStateChangeListener(it) }
        }
    }

    inner class PlayBackSurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // A texture kept from before is put back on the view so the play library keeps drawing
            // to the same Surface. Only the first texture creates the Surface and the display
            // region.
            if (mSurfaceTexture != null) {
                renderView.setSurfaceTexture(mSurfaceTexture!!)
            } else {
                mSurfaceTexture = surface
                mSurface = Surface(surface)
                try {
                    IPlaySDK.PLAYSetDisplayRegion(mPlayPort, 0, null, mSurface, 1)
                } catch (ignore: Exception) {}
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning false leaves the texture alive when the view is detached, so it can be
            // reattached later. release() is where it is finally freed.
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    override fun setSource(data: Video.Data, record: RecordInfo) {
        // Only network devices can be played. Any other device type fails fast here instead of in
        // the background check.
        if (data.device !is NetDevice) {
            throw IllegalStateException("Only support NetDevice")
        }
        // The data object is replaced only for a different id, but the range and type always come
        // from the given record.
        if (dataSource?.id != data.id) {
            dataSource = data
        }
        this.recordInfo = record
        this.startTime = RecordConvertUtil.getNetTime(record.beginTime)
        this.endTime = RecordConvertUtil.getNetTime(record.endTime)
        this.recordType = record.type
    }

    override fun setSource(data: Video.Data) {
        if (data.device !is NetDevice) {
            throw IllegalStateException("Only support NetDevice")
        }
        // For the same id, the range and type already set (possibly by onConditionsChanged) are
        // kept.
        if (dataSource?.id != data.id) {
            dataSource = data
            this.startTime = RecordConvertUtil.getNetTime(data.beginTimeInS)
            this.endTime = RecordConvertUtil.getNetTime(data.endTimeInS)
            this.recordType = RecordConvertUtil.getNetDeviceType(data.recordType)
        }
    }

    override fun start() {
        // A second start() first ends the current playback and frees the old port before taking a
        // new one.
        if (mPlayPort != 0) {
            stopPlayback()
            try {
                IPlaySDK.PLAYReleasePort(mPlayPort)
            } catch (ignore: Exception) {}
        }
        mPlayPort = try {
            IPlaySDK.PLAYGetFreePort()
        } catch (ignore: UnsatisfiedLinkError) {
            0
        }
        // With no free port, start() returns quietly. No listener hears of it, and no record query
        // is made.
        if (mPlayPort == 0) {
            return
        }
        // If the texture already exists, a new Surface is bound to the new port now, because
        // onSurfaceTextureAvailable will not fire again.
        if (renderView.isAvailable) {
            mSurfaceTexture = renderView.surfaceTexture
            mSurface?.release()
            mSurface = Surface(mSurfaceTexture)
            IPlaySDK.PLAYSetDisplayRegion(mPlayPort, 0, null, mSurface, 1)
        }
        coroutineScope.launch {
            val result = withContext(Dispatchers.IO) {
                checkPlaybackParams()
            }
            if (result) {
                mOnPlayerEventListeners?.forEach {
                    it.onReady()
                }
            } else {
                // nErrorCode was set during checkPlaybackParams. The two known device codes get
                // their own messages, and any other failure, including a false result with code 0,
                // gets the generic pull failure.
                val msg = when (nErrorCode) {
                    ERROR_NO_RECORD -> {
                        renderView.context.resources.getString(R.string.device_no_record)
                    }
                    ERROR_DEVICE_OFFLINE -> {
                        renderView.context.resources.getString(R.string.device_offline)
                    }
                    else -> {
                        renderView.context.resources.getString(R.string.pull_failed)
                    }
                }
                onError(msg)
            }
        }
        /* 需要查询录像 */
        if (recordInfo == null) {
            // Runs right away, in parallel with the playback check. queryRecords throws
            // IllegalArgumentException if no NetDevice source was set.
            queryRecords()
        }
    }

    /**
     * Clears only the source, range and record state. The port and playback handle stay as they
     * are, so stop() must be called for those.
     */
    override fun reset() {
        dataSource = null
        recordInfo = null
        startTime = null
        endTime = null
        recordType = 0
        nErrorCode = 0
        mRecordFilePath = null
        mRecordStart.set(false)
    }

    override fun stop() {
        // An active recording is finished first, while the playback handle is still set, so
        // stopRecord still counts it as successful and queues its conversion.
        if (isRecording) stopRecord()
        stopPlayback()
        try {
            IPlaySDK.PLAYReleasePort(mPlayPort)
        } catch (ignore: Exception) {}
        mPlayPort = 0
        nErrorCode = 0
        // Every stop, including one triggered by onError, reports completion to the listeners.
        mOnPlayerEventListeners?.forEach {
            it.onCompletion()
        }
    }

    override fun release() {
        // Listeners are cleared before stop(), so the completion notice from stop() reaches none
        // of them.
        mOnScreenshotListeners?.clear()
        mOnPlayerEventListeners?.clear()
        mOnPlayerRenderedListener = null
        mOnRecordStateListeners?.clear()
        stop()
        reset()
        mDataCallBack = null
        isPaused = false
        // Cancels pending coroutines, so a running check or query no longer reports back.
        job.cancel()
        mSurface?.release()
        mSurface = null
        mSurfaceTexture?.release()
        mSurfaceTexture = null
        renderView.surfaceTextureListener = null
        renderView.parent?.let {
            if (it is ViewGroup) {
                it.removeView(renderView)
            }
        }
        mOnViewStateChangedListener?.let {
            renderView.removeOnAttachStateChangeListener(it)
            mOnViewStateChangedListener = null
        }
        mOnRecordQueryCallback?.let {
            removeQueryResult(it)
            mOnRecordQueryCallback = null
        }
    }

    override fun mute(mute: Boolean): Boolean {
        // A repeat request reports success without touching the play library.
        if (isMute == mute) return true
        isMute = mute
        var result = false
        try {
            val volume = IPlaySDK.PLAYGetVolume(mPlayPort)
            // If the current volume already matches the requested state, that counts as success.
            // Otherwise the result is whether the sound call returned non-zero. isMute changes
            // either way.
            val noChange = if (mute && volume == 0 || !mute && volume > 0) true else {
                val ret = if (mute) IPlaySDK.PLAYStopSound() else IPlaySDK.PLAYPlaySound(mPlayPort)
                ret != 0
            }
            result = noChange
        } catch (ignore: Exception) {}
        return result
    }

    override fun audioFocus() {
        try {
            // Sound is turned on for the port. If the player is muted, the volume is then set to
            // 0, so audio output is opened but stays silent.
            if (IPlaySDK.PLAYPlaySound(mPlayPort) == 0 || !isMute) return
            IPlaySDK.PLAYSetVolume(mPlayPort, 0)
        } catch (ignore: Exception) {}
    }

    override fun pause() {
        if (mPlayHandle == 0L) return
        isPaused = true
        // isPaused is updated first. The network playback is paused only if the local play library
        // accepted the pause; the same holds for resume below.
        if (IPlaySDK.PLAYPause(mPlayPort, 1) == 0) return
        INetSDK.PausePlayBack(mPlayHandle, true)
    }

    override fun resume() {
        if (mPlayHandle == 0L) return
        isPaused = false
        if (IPlaySDK.PLAYPause(mPlayPort, 0) == 0) return
        INetSDK.PausePlayBack(mPlayHandle, false)
    }

    override fun seekTo(position: Long) {
        try {
            // The play library gets the position as given, and the network seek gets it in whole
            // seconds: 90500 becomes 90. The network seek is skipped if the local seek returns 0.
            if (IPlaySDK.PLAYSetPlayedTimeEx(mPlayPort, position.toInt()) == 0) return
            INetSDK.SeekPlayBack(mPlayHandle, (position / 1000).toInt(), 0)
        } catch (ignore: Exception) {}
    }

    override fun snapShotToFile(path: String): Boolean {
        var result = false
        try {
            // The third argument is passed as 1 to the capture call. Listeners hear the outcome
            // whether the capture worked or threw.
            result = IPlaySDK.PLAYCatchPicEx(mPlayPort, path, 1) != 0
        } catch (ignore: Exception) {}
        mOnScreenshotListeners?.forEach {
            if (result) {
                it.onScreenshotResult(path)
            } else {
                it.onScreenshotFailed()
            }
        }
        return result
    }

    override fun snapShot(): Bitmap? {
        var result: Bitmap? = null
        try {
            result = IPlaySDK.GetPicBitmap(mPlayPort, renderView.width, renderView.height)
        } catch (ignore: Exception) {}
        return result
    }

    override fun startRecord(path: String): Boolean {
        if (!isPlaying) return false
        // The device stream is written raw, so the file is named .dav. Listeners still get the
        // original path in onStartRecord, and a worker later converts the file.
        mRecordFilePath = path.replace(".mp4", ".dav")
        // The stream is opened before the flag is set, so the data callback never sees the flag
        // set with no stream.
        mRecordStream = FileOutputStream(mRecordFilePath as String)
        mRecordStart.set(true)
        isRecording = true
        mOnRecordStateListeners?.forEach {
            it.onStartRecord(path)
        }
        return true
    }

    override fun stopRecord(): Boolean {
        // Recording counts as failed if playback already stopped; stopPlayback has closed the
        // stream in that case.
        val result = if (mPlayHandle == 0L) false else {
            mRecordStart.set(false)
            mRecordStream?.flush()
            mRecordStream?.close()
            mRecordStream = null
            true
        }
        isRecording = false
        mRecordFilePath?.let { filePath ->
            if (result) {
                // Only a successful stop queues the conversion of the .dav file.
                RecordConvertWorker.enqueueNewTask(renderView.context, filePath)
            }
        }
        mOnRecordStateListeners?.forEach {
            if (result && mRecordFilePath != null) {
                // Listeners get a frame captured now along with the .dav path, not the path passed
                // to startRecord.
                it.onEndRecord(snapShot(), mRecordFilePath as String)
            } else {
                it.onRecordFailed()
            }
        }
        return result
    }

    private fun queryRecords() {
        val device = try {
            dataSource!!.device as NetDevice
        } catch (ignore: Exception) {
            throw IllegalArgumentException("must set NetDevice by invoking setSource")
        }
        val records = dataSource?.records
        // Records already cached on the source are reused. addQueryResult hands those to a
        // callback directly.
        if (!records.isNullOrEmpty()) return
        coroutineScope.launch {
            val result = withContext(Dispatchers.IO) {
                val mNetRecordInfoIn: NET_IN_START_QUERY_RECORDFILE? = NET_IN_START_QUERY_RECORDFILE()
                mNetRecordInfoIn!!.stStartTime = startTime
                mNetRecordInfoIn.stEndTime = endTime
                mNetRecordInfoIn.nChannelId = device.currentChan
                mNetRecordInfoIn.nRecordFileType = recordType
                mNetRecordInfoIn.bByTime = true
                mNetRecordInfoIn.emCombination = 1
                // Entries arrive one per callback, possibly from a thread other than main, so the
                // list is synchronized.
                val task = QueryRecordFileTask(Collections.synchronizedList(ArrayList()))
                mNetRecordInfoIn.cbFuncEx = task
                val mNetRecordInfoOut: NET_OUT_START_QUERY_RECORDFILE? = NET_OUT_START_QUERY_RECORDFILE()
                // The result is only whether the query started. Entries and the end of the query
                // come through QueryRecordFileTask.
                INetSDK.StartQueryRecordFile(device.loginHandle, mNetRecordInfoIn, mNetRecordInfoOut)
            }
            if (!result) {
                onError(renderView.context.resources.getString(R.string.pull_failed))
            }
        }
    }

    private fun onError(tip: String) {
        /* 停止播放 */
        if (isPlaying) {
            stop()
        }
        mOnPlayerEventListeners?.forEach {
            it.onError(tip)
        }
    }

    private fun checkPlaybackParams(): Boolean {
        if (dataSource == null || dataSource!!.device !is NetDevice) {
            throw IllegalStateException("must set NetSource by invoking setSource")
        }
        val handle = (dataSource!!.device as NetDevice).loginHandle
        // A login handle of 0 means the device is not logged in and is reported as offline.
        if (handle == 0L) {
            nErrorCode = ERROR_DEVICE_OFFLINE
            return false
        }
        try {
            // Ends any earlier playback before the device mode and the stream are set up again.
            stopPlayback()
            // Sets the stream type (0) and the record type on the device before playback. Each
            // step must succeed in this order: device mode, open stream, stream mode, play, then
            // the network playback.
            if (!setDeviceMode(handle, 0, recordType)) {
                return false
            }
            if (IPlaySDK.PLAYOpenStream(mPlayPort, null, 0, 2097152) == 0) {
                return false
            }
            IPlaySDK.PLAYSetStreamOpenMode(mPlayPort, 1)
            if (IPlaySDK.PLAYPlay(mPlayPort, mSurface) == 0) {
                // The stream just opened is closed again, and the play library's error code is
                // kept for start().
                IPlaySDK.PLAYCloseStream(mPlayPort)
                nErrorCode = IPlaySDK.PLAYGetLastError(mPlayPort)
                return false
            }
            IPlaySDK.PLAYSetCacheMode(mPlayPort, 1)
            // The reopened port starts without sound; an unmuted player turns it on.
            if (!isMute) IPlaySDK.PLAYPlaySound(mPlayPort)
            return startPlayback(handle, (dataSource!!.device as NetDevice).currentChan)
        } catch (ignore: Exception) {
            return false
        }
    }

    private fun setDeviceMode(loginHandle: Long, streamType: Int, recordType: Int): Boolean {
        if (!INetSDK.SetDeviceMode(loginHandle, 6, streamType)) return false
        return INetSDK.SetDeviceMode(loginHandle, 8, recordType)
    }

    private fun startPlayback(handle: Long, channel: Int): Boolean {
        if (mDataCallBack == null) {
            // One callback object is reused across playbacks and stays until release().
            mDataCallBack = PlayBackDataCallBack()
        }
        val playbackInfo = NET_IN_PLAY_BACK_BY_TIME_INFO(0)
        playbackInfo.stStartTime = startTime
        playbackInfo.stStopTime = endTime
        playbackInfo.fDownLoadDataCallBack = mDataCallBack
        // The data callback starts getting data for this handle. A handle of 0 means the device
        // refused, and the device error code is kept.
        mPlayHandle = INetSDK.PlayBackByTimeEx2(handle, channel, playbackInfo, NET_OUT_PLAY_BACK_BY_TIME_INFO())
        if (mPlayHandle == 0L) {
            IPlaySDK.PLAYStop(mPlayPort)
            IPlaySDK.PLAYCloseStream(mPlayPort)
            nErrorCode = INetSDK.GetLastError()
            return false
        }
        val seekTime = 0
        // Moves the play library to the start and clears buffers (types 1 and 3) so no data from a
        // previous playback is shown.
        IPlaySDK.PLAYSetPlayedTimeEx(mPlayPort, seekTime)
        IPlaySDK.PLAYResetBuffer(mPlayPort, 1)
        IPlaySDK.PLAYResetBuffer(mPlayPort, 3)
        return true
    }

    private fun stopPlayback() {
        // Does nothing without a handle, so the error code is not cleared then.
        if (mPlayHandle == 0L) return
        try {
            INetSDK.StopPlayBack(mPlayHandle)
            IPlaySDK.PLAYStop(mPlayPort)
            IPlaySDK.PLAYCloseStream(mPlayPort)
            // Also ends the raw record file, so no more data is written once the handle is gone.
            mRecordStart.set(false)
            mRecordStream?.close()
            mRecordStream = null
        } catch (ignore: Exception) {}
        nErrorCode = 0
        mPlayHandle = 0L
    }

    inner class PlayBackDataCallBack : CB_fDataCallBack {
        override fun invoke(lRealHandle: Long, dwDataType: Int, buffer: ByteArray, dwBufSize: Int): Int {
            /* 录像数据写文件 */
            if (mRecordStart.get()) {
                if (mRecordStream != null) {
                    try {
                        // The whole buffer is written, no matter the data type.
                        mRecordStream?.write(buffer, 0, buffer.size)
                    } catch (ignore: Exception) {}
                }
            }
            /* 音视频数据送入播放库 */
            try {
                // Only type 0 data goes to the play library, and its return value is passed back.
                // Other types, or an exception, return 1.
                if (dwDataType == 0) {
                    return IPlaySDK.PLAYInputData(mPlayPort, buffer, buffer.size)
                }
            } catch (ignore: Exception) {}
            return 1
        }
    }

    inner class QueryRecordFileTask(val mRecordList: MutableList<RecordInfo>) : CB_fQueryRecordFileCallBackEx {
        // The source, range and type queried; a result that arrives after they change is dropped.
        private val source = dataSource
        private val begin = startTime
        private val type = recordType
        override fun invoke(loginHandle: Long, fileInfo: NET_RECORDFILE_INFOEX, recordInfoCount: Int, total: Int, path: Int) {
            // An entry is kept only when path is 0. The file name comes from the device's byte
            // array.
            if (path == 0) {
                val info = RecordInfo()
                info.type = fileInfo.stuRecordFileInfo.nRecordFileType
                info.beginTime = RecordConvertUtil.getTime(fileInfo.stuRecordFileInfo.starttime)
                info.endTime = RecordConvertUtil.getTime(fileInfo.stuRecordFileInfo.endtime)
                info.fileName = String(fileInfo.stuRecordFileInfo.filename)
                mRecordList.add(info)
            }
            // The callback whose count equals total - 1 ends the query. With total 5, the fifth
            // callback (count 4) publishes the list.
            if (recordInfoCount == total - 1) {
                coroutineScope.launch {
                    // Compared by reference, so a new source object or range from
                    // onConditionsChanged drops this result even if its values match.
                    if (dataSource !== source || startTime !== begin || recordType != type) return@launch
                    if (mRecordList.isEmpty()) {
                        // An empty query result is treated as a playback error and stops playback.
                        onError(renderView.context.resources.getString(R.string.device_no_record))
                    } else {
                        // The list is cached on the source so that later queries and newly added
                        // callbacks reuse it.
                        dataSource?.records = mRecordList
                        mOnRecordQueryCallback?.onRecordQueryFinished(mRecordList)
                    }
                }
            }
        }
    }

    override fun addQueryResult(callback: IRecordQueryFinishedCallback) {
        // Only one callback is held, and a new one replaces the old. Cached records are sent at
        // once.
        mOnRecordQueryCallback = callback
        if (!dataSource?.records.isNullOrEmpty()) {
            mOnRecordQueryCallback?.onRecordQueryFinished(dataSource?.records)
        }
    }

    override fun removeQueryResult(callback: IRecordQueryFinishedCallback) {
        // The argument is ignored, and whatever callback is held is cleared.
        mOnRecordQueryCallback = null
    }

    override fun onConditionsChanged(dateTime: String, recordType: Int) {
        // A player pinned to one record ignores date and type changes.
        if (recordInfo != null) return
        val netType = RecordConvertUtil.getNetDeviceType(recordType)
        var reset = false
        // Only a changed record type triggers a reload here. The date is checked below.
        if (this.recordType != netType) {
            this.recordType = netType
            reset = true
        }
        val tz = dataSource?.device?.zone
        // The day's start, as seconds in the device's time zone. The source's begin time decides
        // whether the range changed.
        val beginTimeInS = TimeUtil.getZoneStart(dateTime, tz)
        if (dataSource != null && beginTimeInS == dataSource!!.beginTimeInS) {
            /* 起始时间未变 */
        } else {
            val endTime = TimeUtil.getZoneEnd(dateTime, tz)
            dataSource?.beginTimeInS = beginTimeInS
            dataSource?.endTimeInS = endTime
            this.startTime = RecordConvertUtil.getNetTime(beginTimeInS)
            this.endTime = RecordConvertUtil.getNetTime(endTime)
            reset = true
        }
        // A changed type or day drops the cached records and restarts. Because recordInfo is null
        // here, start() queries the records again.
        if (reset) {
            dataSource?.records = null
            start()
        }
    }

    /**
     * Device error codes that start() compares with nErrorCode to pick the no-record and offline
     * messages.
     */
    companion object {
        /* 设备无录像 */
        private const val ERROR_NO_RECORD = 0x80000018.toInt()
        /* 设备离线 */
        private const val ERROR_DEVICE_OFFLINE = 0x8000006B.toInt()
    }
}
