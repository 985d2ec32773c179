/*
 * Plays a live stream from a logged-in network device into a zoomable TextureView, using the
 * network SDK to pull data and the play SDK to decode and draw it. start() takes a free play port,
 * binds it to the view's Surface and launches a coroutine that opens the decoder stream on the IO
 * dispatcher, then opens real play and routes each callback buffer into that port. mPlayPort and
 * mPlayHandle are the shared state: a zero handle means idle, and stop(), release() and
 * releaseStartedPlayback() tear the port and handle down in the same order. Recording, snapshots,
 * mute and stream switching all act on the current port or handle, so they only work once start()
 * has succeeded.
 */
package com.minelia.vss.player.realplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.aliyun.alink.linksdk.tools.ALog
import com.company.NetSDK.CB_fRealDataCallBackEx
import com.company.NetSDK.INetSDK
import com.company.PlaySDK.IPlaySDK
import com.minelia.vss.R
import com.minelia.vss.action2.RecordConvertWorker
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.player.IStreamChanged
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.OnViewStateChangedListener
import com.minelia.vss.view.ZoomableTextureView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DDMSLivePlayer(context: Context) : IVideoView2,IStreamChanged {
    override val renderView: TextureView = ZoomableTextureView(context)
    private var mLoginHandle: Long = 0
    private var dataSource : Video.Data? = null
    /**
     * Set by checkPlaybackParams() on failure and read by start() to choose between the offline
     * and pull-failed messages.
     */
    private var nErrorCode = 0
    /**
     * A non-zero value means real play is open; isPlaying, isPaused, recording and bitRate all
     * test it.
     */
    private var mPlayHandle: Long = 0
    /**
     * Zero means no port is held; start() returns early when no free port can be obtained.
     */
    private var mPlayPort = 0
    private var mRealDataCallBackEx: CB_fRealDataCallBackEx? = null
    private var mSurfaceTexture: SurfaceTexture? = null
    private var mSurface: Surface? = null
    private var mRecordFilePath : String? = null
    private var mRecording : Boolean = false

    override var mOnPlayerRenderedListener: IVideoView2.OnPlayerRenderedListener? = null
    override var mOnPlayerEventListeners: MutableList<IVideoView2.OnPlayerEventListener>? = null
    override var mOnScreenshotListeners: MutableList<IVideoView2.OnScreenshotListener>? = null
    override var mOnRecordStateListeners: MutableList<IVideoView2.OnRecordStateListener>? = null
    private var mSubChannel : Int = 0
    /**
     * 0辅码流，1主码流
     */
    private var mSteamType : Boolean = false

    /**
     * A SupervisorJob, so a failing start coroutine does not cancel the scope; release() cancels
     * it.
     */
    private val job = SupervisorJob()
    private val coroutineScope = CoroutineScope(job+ Dispatchers.Main)
    /**
     * Its identity is compared in releaseStartedPlayback() so that an older, cancelled start does
     * not free resources a newer start owns.
     */
    private var mStartJob: Job? = null
    /** 是否需要音频  */
    private var audioEnable = false
    private var mOnViewStateChangedListener : OnViewStateChangedListener? = null

    init {
        try {
            // Native log output is switched off; any exception, for example when the library is
            // unavailable, is ignored.
            IPlaySDK.PLAYSetPrintLogSwitch(0)
        }catch (_:Exception){}
        renderView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        renderView.surfaceTextureListener = RenderSurfaceListener()
        if (mOnViewStateChangedListener == null) {
            // The listener is given this player and is registered for the view's attach and detach
            // events; release() unregisters it.
            mOnViewStateChangedListener = OnViewStateChangedListener(this)
        }
        mOnViewStateChangedListener?.let {
            renderView.addOnAttachStateChangeListener(it)
        }
    }
    /**
     * Only a NetDevice is accepted; its login handle and current channel are copied here and used
     * by the next start().
     */
    override fun setSource(data: Video.Data) {
        val device = data.device
        if (device is NetDevice){
            dataSource = data
            mLoginHandle = device.loginHandle
            mSubChannel = device.currentChan
        }else throw Exception("Only support NetDevice")
    }

    override fun setSource(data: Video.Data, record: RecordInfo) {

    }

    override val source: Video.Data? get() {
        return dataSource
    }

    /**
     * Clears only the source fields; an open port or play handle is left to stop().
     */
    override fun reset() {
        dataSource = null
        mSubChannel = 0
        mLoginHandle = 0L
    }

    override fun audioFocus() {
        try {
            // A non-zero return means sound started; the volume is then forced to zero if the
            // player is muted, so focus does not make it audible.
            if (IPlaySDK.PLAYPlaySound(mPlayPort) != 0) {
                // 播放成功后，需要检查是否需要设置静音
                if (!audioEnable) {
                    IPlaySDK.PLAYSetVolume(mPlayPort, 0)
                }
            }
        } catch (_: java.lang.Exception) {
        }
    }

    /**
     * Stopped and paused are the same state here, because pause() is stop().
     */
    override val isPaused: Boolean get() {
        return mPlayHandle == 0L
    }

    override val isPlaying: Boolean get() {
        return mPlayHandle != 0L
    }

    override val isRecording: Boolean get() {
        return mRecording
    }

    override fun snapShot(): Bitmap? {
        return try {
            // The bitmap is requested at the view's current width and height; null on any
            // exception.
            IPlaySDK.GetPicBitmap(mPlayPort, renderView.width, renderView.height)
        } catch (_: Exception) {
            null
        }
    }

    override fun snapShotToFile(path: String): Boolean {
        var lRet = 0
        try {
            // lRet stays 0 if the call throws, so listeners get onScreenshotFailed and the method
            // returns false.
            lRet = IPlaySDK.PLAYCatchPicEx(mPlayPort, path, 1)
        } catch (_: Exception) {
        }
        mOnScreenshotListeners?.forEach {
            if (lRet != 0) {
                it.onScreenshotResult(path)
            } else {
                it.onScreenshotFailed()
            }
        }
        return lRet != 0
    }

    override fun start() {
        // A missing native library is treated like no free port, so start() quietly does nothing.
        mPlayPort = try {
            IPlaySDK.PLAYGetFreePort()
        }catch (_:UnsatisfiedLinkError){
            0
        }
        if (mPlayPort == 0) return
        // If the view has no texture yet, RenderSurfaceListener binds the port once the texture
        // becomes available.
        if (renderView.isAvailable) {
            mSurfaceTexture = renderView.surfaceTexture
            mSurface?.release()
            mSurface = Surface(mSurfaceTexture)
            IPlaySDK.PLAYSetDisplayRegion(mPlayPort, 0, null, mSurface, 1)
        }
        mStartJob = coroutineScope.launch {
            val opSuccess = try {
                withContext(Dispatchers.IO){
                    checkPlaybackParams()
                }
            } catch (e: CancellationException) {
                // Cancellation, such as from stop(), frees whatever the background step opened
                // before the exception is rethrown.
                releaseStartedPlayback(coroutineContext[Job])
                throw e
            }
            if (!opSuccess){
                releaseStartedPlayback(coroutineContext[Job])
                // The offline message is chosen for the same code checkPlaybackParams() sets when
                // there is no login handle.
                val message = if (nErrorCode == -2147483541) {
                    renderView.context.resources.getString(R.string.device_offline)
                } else {
                    renderView.context.resources.getString(R.string.pull_failed)
                }
                mOnPlayerEventListeners?.forEach {
                    it.onError(message)
                }
                return@launch
            }
            mOnPlayerEventListeners?.forEach {
                it.onReady()
            }
            // If stop() cancels the job during this delay, onRendered is not sent.
            delay(500)
            // 在start后0.5秒通知onRendered
            mOnPlayerRenderedListener?.onRendered()
        }
    }

    override fun stop() {
        // Cancelling first means a start still in progress cleans up in its own coroutine, which
        // matters because the handle may still be zero here.
        mStartJob?.cancel()
        if (mPlayHandle == 0L) return
        if (mRecording) {
            // Recording is stopped before real play, since stopRecord() needs the handle to be
            // non-zero.
            stopRecord()
            mRecording = false
        }
        try {
            // Teardown order is decoder stop, stream close, network play stop, then port release.
            IPlaySDK.PLAYStop(mPlayPort)
            IPlaySDK.PLAYCloseStream(mPlayPort)
            INetSDK.StopRealPlayEx(mPlayHandle)
            IPlaySDK.PLAYReleasePort(mPlayPort)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPlayPort = 0
        mPlayHandle = 0L
        mOnPlayerEventListeners?.forEach {
            it.onCompletion()
        }
    }

    override fun pause() {
        stop()
    }

    override fun resume() {
        start()
    }

    override fun release() {
        // Listeners are cleared before stop(), so no onCompletion is delivered during release.
        mOnScreenshotListeners?.clear()
        mOnPlayerEventListeners?.clear()
        mOnPlayerRenderedListener = null
        mOnRecordStateListeners?.clear()
        stop()
        mRealDataCallBackEx = null
        mSurface?.release().also { mSurface = null }
        // The texture is released here because onSurfaceTextureDestroyed() returns false, leaving
        // that job to this player.
        mSurfaceTexture?.release().also { mSurfaceTexture = null }
        renderView.surfaceTextureListener = null
        val parent =  renderView.parent
        if (parent is ViewGroup){
            parent.removeView(renderView)
        }
        mOnViewStateChangedListener?.let {
            renderView.removeOnAttachStateChangeListener(it)
            mOnViewStateChangedListener = null
        }
        job.cancel()
    }

    override fun mute(mute: Boolean): Boolean {
        // Nothing is done when audio is already in the requested state, and true is returned.
        if (audioEnable == !mute) return true
        audioEnable = !mute
        var result = false
        try {
            val gotVolume = IPlaySDK.PLAYGetVolume(mPlayPort)
            // 音量已符合目标状态时无需再切换声音
            result = if ((mute && gotVolume == 0) || (!mute && gotVolume > 0)) {
                true
            } else if (mute) {
                IPlaySDK.PLAYStopSound() != 0
            } else {
                IPlaySDK.PLAYPlaySound(mPlayPort) != 0
            }
        } catch (_: Exception) {}
        return result
    }

    override val isMute: Boolean get() {
        return !audioEnable
    }

    override fun startRecord(path: String): Boolean {
        // For example, "clip.mp4" is recorded to "clip.dav"; listeners still receive the original
        // path.
        mRecordFilePath = path.replace(".mp4",".dav")
        var result = false
        // With no play handle nothing is saved, and listeners get onRecordFailed.
        if (mPlayHandle != 0L) {
            result = try {
                INetSDK.SaveRealData(mPlayHandle, mRecordFilePath)
            }catch (_:Exception){
                false
            }
        }
        if (result) mRecording = true
        mOnRecordStateListeners?.forEach {
            if (result) it.onStartRecord(path) else it.onRecordFailed()
        }
        return result
    }

    override fun stopRecord(): Boolean {
        var result = false
        if (mPlayHandle != 0L) {
            result =  try {
                INetSDK.StopSaveRealData(mPlayHandle)
            }catch (_:Exception){
                false
            }
        }
        val recordPath = mRecordFilePath
        if (result){
            mRecording = false
            recordPath?.let {
                // The saved .dav file is queued for conversion only after saving stops
                // successfully.
                RecordConvertWorker.enqueueNewTask(renderView.context, it)
            }
        }
        mOnRecordStateListeners?.forEach {
            // On success, a fresh snapshot of the current frame is passed to listeners together
            // with the .dav path.
            if (result && recordPath != null) it.onEndRecord(snapShot(), recordPath) else it.onRecordFailed()
        }
        return result
    }

    override fun seekTo(position: Long) {

    }

    override fun toggle(major: Boolean): Boolean {
        // Returns false when the requested stream is already selected or there is no source id.
        if (mSteamType == major) return false
        dataSource?.id ?: return false
        if (isPlaying) stop()
        val internalValue = mSteamType
        mSteamType = major
        start()
        // The field is set back to its previous value right after start() launches the coroutine.
        mSteamType = internalValue
        return true
    }

    override fun setStream(stream: Boolean) {
        mSteamType = stream
    }

    override val duration: Long get() {
        return 0L
    }

    override val sourceType: String get() {
        return NetDevice::class.java.simpleName
    }

    override var speed: Float
        get() = 1f
        set(speed) {
        }

    override val currentPosition: Int get() {
        return 0
    }

    override val isBuffering: Boolean get() {
        return false
    }

    override fun setHardware(hardware: Boolean) {
        // true selects decoder type 2 and false selects 1, applied to the current port.
        val decoderType = if (hardware) 2 else 1
        try {
            IPlaySDK.PLAYSetEngine(mPlayPort, decoderType, 0)
        }catch (_:Exception){
        }
    }

    override val bitRate: Int get() {
        // Returns 0 when idle or when the SDK call throws.
        if (!isPlaying) return 0
        var servingFlux : Int
        try {
            servingFlux = INetSDK.GetStatiscFlux(mLoginHandle,mPlayHandle)
        }catch (e: Exception){
            servingFlux = 0
        }
        return servingFlux
    }

    private fun releaseStartedPlayback(start: Job?) {
        // A later start() owns the port and handle now.
        if (start !== mStartJob) return
        try {
            IPlaySDK.PLAYStop(mPlayPort)
            IPlaySDK.PLAYCloseStream(mPlayPort)
            if (mPlayHandle != 0L) INetSDK.StopRealPlayEx(mPlayHandle)
            IPlaySDK.PLAYReleasePort(mPlayPort)
        } catch (_: Exception) {
        }
        mPlayPort = 0
        mPlayHandle = 0L
    }

    private fun openStream(): Boolean {
        var streamOpened = false
        try {
            // The stream is opened with a buffer of 1024 * 2048 = 2,097,152 bytes; a zero return
            // means failure.
            if (IPlaySDK.PLAYOpenStream(mPlayPort, null, 0, 1024 * 2048) == 0) return false
            if (IPlaySDK.PLAYPlay(mPlayPort, mSurface) == 0) {
                // If playback fails, the stream just opened is closed so the port is not left
                // half-started.
                IPlaySDK.PLAYCloseStream(mPlayPort)
                return false
            }
            streamOpened = true
        } catch (_: Exception) { }
        return streamOpened
    }

     private fun checkPlaybackParams(): Boolean {
        val unLogin = mLoginHandle == 0L
        // Without a login handle nothing is opened, and this code makes start() report the
        // device-offline message.
        if (unLogin) {
            nErrorCode = -2147483541
            return false
        }
        try {
            // The decoder stream is opened before real play, so the data callback has somewhere to
            // put the first buffers.
            if (!openStream()) return false

            // 按 mSteamType 选择码流类型
            val streamType = if (mSteamType) 2 else 3
            mPlayHandle = INetSDK.RealPlayEx(mLoginHandle, mSubChannel, streamType)
            if (mPlayHandle == 0L) {
                nErrorCode = INetSDK.GetLastError()
                return false
            }
            // The reopened port starts without sound; an unmuted player turns it on.
            if (audioEnable) IPlaySDK.PLAYPlaySound(mPlayPort)
            // One callback is created and reused; it reads mPlayPort on each call, so after a
            // restart it feeds the new port.
            if (mRealDataCallBackEx == null) {
                mRealDataCallBackEx = CB_fRealDataCallBackEx { _, dataType: Int, buffer: ByteArray, _: Int, _: Int ->
                    if (dataType == 0) {
                        try {
                            IPlaySDK.PLAYInputData(mPlayPort, buffer, buffer.size)
                        } catch (_: java.lang.Exception) {
                        }
                    }
                }
            }
            // 设置实时码流回调
            return INetSDK.SetRealDataCallBackEx(
                mPlayHandle,
                mRealDataCallBackEx,
                1
            )
        } catch (e: java.lang.Exception) {
            return false
        }
    }

    inner class RenderSurfaceListener: TextureView.SurfaceTextureListener{
        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int,
        ) {
            if (mSurfaceTexture != null) {
                // A texture kept from an earlier attach is put back on the view, so the Surface
                // already bound to the port stays valid.
                renderView.setSurfaceTexture(mSurfaceTexture!!)
            } else {
                mSurfaceTexture = surface
                mSurface = Surface(surface)
                try {
                    // Binds a texture that arrived after start() to the current port; errors are
                    // ignored.
                    IPlaySDK.PLAYSetDisplayRegion(mPlayPort, 0, null, mSurface, 1)
                } catch (_: Exception) {
                }
            }
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int,
        ) {
            ALog.d("LVLivePlayer", "onSurfaceTextureSizeChanged")
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            ALog.d("LVLivePlayer", "onSurfaceTextureDestroyed")
            // Returning false keeps the texture alive after the view detaches, so it can be
            // reattached later; release() frees it.
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            ALog.d("LVLivePlayer", "onSurfaceTextureUpdated")
        }
    }
}
