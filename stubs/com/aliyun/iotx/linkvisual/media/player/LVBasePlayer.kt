// Stand-in for the LinkVisual media SDK's player core (the SDK is not public). It renders no video:
// start() reports buffering, then ready and a first frame when the in-memory cloud has the device
// online, or error sub code 1009 when it is offline. Snapshots are a solid picture; a recording is
// a short placeholder file. Listener calls come on the main thread.
package com.aliyun.iotx.linkvisual.media.player

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayInfo
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import java.io.File
import java.util.concurrent.atomic.AtomicLong

abstract class LVBasePlayer(context: Context) {
    /** Handle of the native player. */
    @JvmField
    var lvdo: Long = handles.incrementAndGet()

    protected val main = Handler(Looper.getMainLooper())
    protected var iotId: String? = null
    protected var state = LVPlayerState.STATE_IDLE
    private var listener: ILVPlayerListener? = null
    private var recording: File? = null
    private var major = true

    var isMute = false
        private set

    fun setPlayerListener(listener: ILVPlayerListener?) {
        this.listener = listener
    }

    fun setDecoderStrategy(strategy: LVDecoderStrategy) {}
    fun setVideoScalingMode(mode: LVVideoScalingMode) {}
    fun setPlayerStoppedDrawingMode(mode: LVPlayerStoppedDrawingMode) {}
    fun setReconnectCount(count: Int) {}
    fun audioFocus() {}

    protected fun setSource(iotId: String, major: Boolean = true) {
        stop()
        this.iotId = iotId
        this.major = major
    }

    open fun start() {
        val id = iotId ?: return post { it.onError(LVPlayerError(1, "no data source")) }
        if (state == LVPlayerState.STATE_READY) return
        moveTo(LVPlayerState.STATE_BUFFERING)
        if (!IoTCloud.isOnline(id)) {
            state = LVPlayerState.STATE_IDLE
            return post { it.onError(LVPlayerError(1, 1009, "device offline")) }
        }
        val begun = SystemClock.elapsedRealtime()
        moveTo(LVPlayerState.STATE_READY)
        onPlaying()
        post {
            it.onRenderedFirstFrame((SystemClock.elapsedRealtime() - begun).toInt())
            it.onVideoSizeChanged(width, height)
        }
    }

    open fun stop() {
        stopRecordingContent()
        if (state != LVPlayerState.STATE_IDLE) moveTo(LVPlayerState.STATE_IDLE)
    }

    open fun reset() {
        stop()
        iotId = null
    }

    fun release() {
        stop()
        listener = null
        main.removeCallbacksAndMessages(null)
    }

    fun mute(mute: Boolean): LVPlayerCode {
        isMute = mute
        return LVPlayerCode.LV_PLAYER_SUCCESS
    }

    fun getCurrentPlayInfo(): LVPlayInfo? =
        if (state == LVPlayerState.STATE_READY) LVPlayInfo(if (major) 2048 else 512) else null

    /** The frame on screen: a solid picture while playing. */
    fun snapShot(): Bitmap? = if (state != LVPlayerState.STATE_READY) null
    else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(FRAME_COLOR) }

    fun snapShotToFile(path: String): LVPlayerCode {
        val bitmap = snapShot() ?: return LVPlayerCode.LV_PLAYER_ERROR_INVALID_OPERATION
        return write(path) {
            val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            it.outputStream().use { out -> bitmap.compress(format, 90, out) }
        }
    }

    fun startRecordingContent(path: String): LVPlayerCode {
        if (state != LVPlayerState.STATE_READY || recording != null) return LVPlayerCode.LV_PLAYER_ERROR_INVALID_OPERATION
        return write(path) {
            it.writeText("placeholder recording of $iotId from ${System.currentTimeMillis()}\n")
            recording = it
        }
    }

    fun stopRecordingContent(): LVPlayerCode {
        val file = recording ?: return LVPlayerCode.LV_PLAYER_ERROR_INVALID_OPERATION
        recording = null
        return write(file.path) { it.appendText("end ${System.currentTimeMillis()}\n") }
    }

    protected open fun onPlaying() {}

    protected fun moveTo(newState: LVPlayerState) {
        state = newState
        post { it.onPlayerStateChange(newState) }
    }

    private fun post(call: (ILVPlayerListener) -> Unit) {
        main.post { listener?.let(call) }
    }

    private val width get() = if (major) 1280 else 640
    private val height get() = if (major) 720 else 360

    private fun write(path: String, block: (File) -> Unit): LVPlayerCode = try {
        File(path).also { it.parentFile?.mkdirs() }.let(block)
        LVPlayerCode.LV_PLAYER_SUCCESS
    } catch (e: Exception) {
        LVPlayerCode.LV_PLAYER_ERROR_INVALID_OPERATION
    }

    companion object {
        private val handles = AtomicLong()
        private const val FRAME_COLOR = 0xFF37474F.toInt()
    }
}
