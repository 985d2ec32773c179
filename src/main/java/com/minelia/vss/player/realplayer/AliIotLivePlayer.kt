/*
 * Wraps the LinkVisual LVLivePlayer as an IVideoView2 live player for FeiyanDevice sources,
 * drawing into a ZoomableTextureView that it creates itself. The constructor builds the player and
 * view, and the first SurfaceTexture is bound to the player's native window and kept, so later
 * surface callbacks reattach that same texture instead of creating a new one. Callers choose the
 * stream with setStream, then call setSource and start, and toggle switches the current source
 * between the major and minor streams. SDK callbacks arrive through ILVPlayerListener, update the
 * playing, buffering and recording flags, and are passed on to the registered event, record and
 * rendered listeners. release tears down the view, the player and the kept texture.
 */
package com.minelia.vss.player.realplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.aliyun.alink.linksdk.tools.ALog
import com.aliyun.iotx.linkvisual.media.player.LVLivePlayer
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVStreamType
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoRotationMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.minelia.vss.R
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.player.IStreamChanged
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.OnViewStateChangedListener
import com.minelia.vss.view.ZoomableTextureView

class AliIotLivePlayer(
    context: Context
) : IVideoView2, ILVPlayerListener, IStreamChanged {
    /**
     * The SDK calls this once a frame is drawn, and it is the only place the rendered listener is
     * notified.
     */
    override fun onRenderedFirstFrame(i: Int) {
        mOnPlayerRenderedListener?.onRendered()
    }

    @Deprecated("Deprecated in Java", ReplaceWith("onStandardSeiInfoUpdate"))
    override fun onSeiInfoUpdate(sei: ByteArray?, size: Int, timestamp: Long) {

    }

    override fun onStandardSeiInfoUpdate(seiType: ByteArray?, size: Int, timestamp: Long) {

    }

    override fun onVideoJitterBufferEmpty() {

    }

    override fun onVideoSizeChanged(width: Int, height: Int) {

    }

    /**
     * Pausing a live stream is a full stop, so isPaused is simply the inverse of the playing flag.
     */
    override fun pause() {
        stop()
    }

    override fun resume() {
        start()
    }

    override fun seekTo(position: Long) {

    }

    override fun setStream(stream: Boolean) {
        // This is only read by setSource, so it must be set before setSource to affect which
        // stream is opened.
        mSteamType = stream
    }

    override fun snapShot(): Bitmap? {
        return livePlayer.snapShot()
    }

    override var mOnPlayerEventListeners: MutableList<IVideoView2.OnPlayerEventListener>? = null
    override var mOnPlayerRenderedListener: IVideoView2.OnPlayerRenderedListener? = null
    override var mOnRecordStateListeners: MutableList<IVideoView2.OnRecordStateListener>? = null
    override var mOnScreenshotListeners: MutableList<IVideoView2.OnScreenshotListener>? = null

    override fun mute(mute: Boolean): Boolean {
        // Returns true only when the SDK reports success, so any other code counts as failure.
        return livePlayer.mute(mute) == LVPlayerCode.LV_PLAYER_SUCCESS
    }

    override fun onError(error: LVPlayerError?) {
        // An error leaves the player neither playing nor recording, but the record path is not
        // cleared here.
        mPlaying = false
        mRecording = false
        // map known sub codes to localized messages
        val message: String = when (error?.subCode) {
            20050 -> {
                renderView.context.resources.getString(R.string.data_required)
            }
            1009 -> {
                renderView.context.resources.getString(R.string.device_offline)
            }
            1100 -> {
                renderView.context.resources.getString(R.string.pull_failed)
            }
            else -> {
                // Any other sub code, or a null error, falls back to the SDK's localized message
                // and then to the device_no_use string.
                error?.localizedMessage ?: renderView.context.resources.getString(R.string.device_no_use)
            }
        }
        mOnPlayerEventListeners?.forEach {
            it.onError(message)
        }
    }

    override fun onPlayerStateChange(state: LVPlayerState) {
        when (state) {
            LVPlayerState.STATE_READY -> {
                mPlaying = true
                mBuffering = false
                mOnPlayerEventListeners?.forEach {
                    it.onReady()
                }
            }
            LVPlayerState.STATE_IDLE -> {
                // IDLE drops the flags without notifying any listener.
                mPlaying = false
                mRecording = false
            }
            LVPlayerState.STATE_BUFFERING -> {
                mBuffering = true
                mOnPlayerEventListeners?.forEach {
                    it.onBuffering()
                }
            }
            LVPlayerState.STATE_ENDED -> {
                mPlaying = false
                mBuffering = false
                mOnPlayerEventListeners?.forEach {
                    it.onCompletion()
                }
                // If playback ends while recording, the recording is closed with a snapshot of the
                // last frame and the stored path, and the path is then cleared.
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
            else -> {}
        }
    }

    override fun release() {
        clearOnScreenshotListeners()
        clearOnStateChangeListeners()
        clearOnRecordStateListeners()
        setOnPlayerRenderedListener(null)
        // The view is removed from any parent ViewGroup so that the released player no longer has
        // a visible surface.
        renderView.parent?.let {
            if (it is ViewGroup) {
                it.removeView(renderView)
            }
        }
        // The player is released before the kept texture, because onSurfaceTextureDestroyed
        // returns false and leaves releasing the texture to this class.
        livePlayer.release()
        mSurfaceTexture?.release()
        mSurfaceTexture = null
        mOnViewStateChangedListener?.let {
            renderView.removeOnAttachStateChangeListener(it)
            mOnViewStateChangedListener = null
        }
    }

    override fun reset() {
        livePlayer.reset()
        // Clearing the source lets the next setSource with the same id load it again, since
        // setSource skips an id that matches the current one.
        dataSource = null
    }

    override val bitRate: Int
        get() = if (isPlaying) {
            // Reads 0 while not playing or when the SDK has no current play info.
            livePlayer.getCurrentPlayInfo()?.bitRate ?: 0
        } else {
            0
        }
    /**
     * A live stream has no position or duration, so both read 0.
     */
    override val currentPosition: Int
        get() = 0

    override val duration: Long
        get() = 0
    override val isBuffering: Boolean
        get() = mBuffering
    override val isMute: Boolean
        get() = livePlayer.isMute
    override val isPaused: Boolean
        get() = !mPlaying
    override val isPlaying: Boolean
        get() = mPlaying
    override val isRecording: Boolean
        get() = mRecording
    override val renderView: TextureView

    override fun setHardware(hardware: Boolean) {
        // True selects hardware-first decoding, and false forces software decoding.
        val strategy = if (hardware) {
            LVDecoderStrategy.LV_DECODER_STRATEGY_HARDWARE_FIRST
        } else {
            LVDecoderStrategy.LV_DECODER_STRATEGY_FORCE_SOFT
        }
        livePlayer.setDecoderStrategy(strategy)
    }

    override fun setSource(data: Video.Data) {
        // Only FeiyanDevice sources are accepted, and any other device throws
        // IllegalArgumentException.
        if (data.device !is FeiyanDevice) {
            throw IllegalArgumentException("not supported")
        }
        // The same id does nothing: for example, after setStream(true) and setSource for id "a", a
        // second setSource for "a" keeps the major stream even if setStream(false) is called in
        // between.
        if (data.id != dataSource?.id) {
            dataSource = data
            if (mSteamType) {
                livePlayer.setLiveDataSource(data.id, LVStreamType.LV_STREAM_TYPE_MAJOR)
            } else {
                livePlayer.setLiveDataSource(data.id, LVStreamType.LV_STREAM_TYPE_MINOR)
            }
            livePlayer.setReconnectCount(5)
        }
    }

    override fun setSource(data: Video.Data, record: RecordInfo) {
        throw IllegalArgumentException("not supported")
    }

    override fun snapShotToFile(path: String): Boolean {
        val success = livePlayer.snapShotToFile(path) == LVPlayerCode.LV_PLAYER_SUCCESS
        // Each screenshot listener receives the result or the failure for this one call, and the
        // return value repeats that result.
        mOnScreenshotListeners?.forEach {
            if (success) {
                it.onScreenshotResult(path)
            } else {
                it.onScreenshotFailed()
            }
        }
        return success
    }

    override fun start() {
        mPlaying = true
        livePlayer.start()
    }

    override fun startRecord(path: String): Boolean {
        // The path is stored only when recording starts, so a failed start leaves any earlier path
        // untouched.
        mRecording = livePlayer.startRecordingContent(path) == LVPlayerCode.LV_PLAYER_SUCCESS
        if (mRecording) {
            mRecordPath = path
        }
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
        livePlayer.stop()
    }

    override fun stopRecord(): Boolean {
        // Recording counts as still running only when the SDK fails to stop it.
        mRecording = livePlayer.stopRecordingContent() != LVPlayerCode.LV_PLAYER_SUCCESS
        mOnRecordStateListeners?.forEach {
            // If the stop succeeds but no path was stored, listeners are still told the recording
            // failed.
            if (!mRecording && mRecordPath != null) {
                it.onEndRecord(snapShot(), mRecordPath!!)
            } else {
                it.onRecordFailed()
            }
        }
        if (!mRecording) {
            mRecordPath = null
        }
        return !mRecording
    }

    override fun toggle(major: Boolean): Boolean {
        // Without a current source there is nothing to switch, so this returns false before
        // touching the player.
        if (dataSource?.id == null) {
            return false
        }
        if (isPlaying) {
            // 离开当前的预览 在停止前一条预览流
            livePlayer.stop()
        }
        // After the reset, the source is set again with the requested stream type and started.
        // This does not change mSteamType, so a later setSource for a new id still uses the
        // setStream value.
        livePlayer.reset()
        if (major) {
            livePlayer.setLiveDataSource(dataSource!!.id, LVStreamType.LV_STREAM_TYPE_MAJOR)
        } else {
            livePlayer.setLiveDataSource(dataSource!!.id, LVStreamType.LV_STREAM_TYPE_MINOR)
        }
        livePlayer.start()
        return true
    }

    override fun audioFocus() {
        livePlayer.audioFocus()
    }

    override val source: Video.Data?
        get() = dataSource
    /**
     * Reports the simple class name of FeiyanDevice as the source type.
     */
    override val sourceType: String
        get() = FeiyanDevice::class.java.simpleName
    override var speed: Float
        get() = 1f
        set(value) {}

    private val livePlayer: LVLivePlayer
    private var mRecording: Boolean = false
    /**
     * Set when startRecord succeeds and cleared when a recording ends through stopRecord or the
     * ENDED state.
     */
    private var mRecordPath: String? = null
    private var mPlaying: Boolean = false
    private var mBuffering: Boolean = false
    private var dataSource: Video.Data? = null
    /**
     * True selects the major stream and false the minor one.
     */
    private var mSteamType: Boolean = false

    /**
     * The texture that is bound to the player, reused whenever the view's surface becomes
     * available again.
     */
    private var mSurfaceTexture:SurfaceTexture? = null

    private var mOnViewStateChangedListener: OnViewStateChangedListener? = null

    init {
        livePlayer = LVLivePlayer(context.applicationContext)
        renderView = ZoomableTextureView(context)
        // A new view is not normally available yet, so this branch covers the case where it
        // already is. The usual binding happens later in RenderSurfaceListener.
        if (renderView.isAvailable) {
            mSurfaceTexture = renderView.surfaceTexture
            // The Surface is stored on the player's lvint and passed with lvdo to
            // native_set_window with no rotation.
            livePlayer.lvint = Surface(mSurfaceTexture!!)
            LVLivePlayer.native_set_window(livePlayer.lvdo, livePlayer.lvint, LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE.value)
        }
        renderView.surfaceTextureListener = RenderSurfaceListener()
        livePlayer.setReconnectCount(5)
        livePlayer.setVideoScalingMode(LVVideoScalingMode.LV_VIDEO_SCALING_MODE_FILL)
        // The last frame stays on screen after the player stops.
        livePlayer.setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode.LV_ALWAYS_KEEP_LAST_FRAME)
        livePlayer.setPlayerListener(this)
        renderView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The listener is registered for attach and detach events of the render view and is
        // removed again in release.
        if (mOnViewStateChangedListener == null) {
            mOnViewStateChangedListener = OnViewStateChangedListener(this)
        }
        renderView.addOnAttachStateChangeListener(mOnViewStateChangedListener)
    }

    inner class RenderSurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            ALog.d("LVLivePlayer", "onSurfaceTextureAvailable")
            // On a later call, for example after the view is detached and attached again, the kept
            // texture is put back on the view so the player keeps drawing into the window it was
            // bound to.
            if (mSurfaceTexture != null) {
                renderView.setSurfaceTexture(mSurfaceTexture!!)
            } else {
                mSurfaceTexture = surfaceTexture
                livePlayer.lvint = Surface(surfaceTexture)
                LVLivePlayer.native_set_window(
                    livePlayer.lvdo,
                    livePlayer.lvint, LVVideoRotationMode.LV_VIDEO_ROTATE_0_CLOCKWISE.value
                )
            }
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            ALog.d("LVLivePlayer", "onSurfaceTextureDestroyed")
            // Returning false tells TextureView not to release the texture, which keeps it alive
            // for reattachment until release frees it.
            return false
        }

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            ALog.d("LVLivePlayer", "onSurfaceTextureSizeChanged")
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

        }
    }
}
