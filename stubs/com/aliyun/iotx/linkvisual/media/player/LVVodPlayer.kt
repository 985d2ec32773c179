// Stand-in for the LinkVisual media SDK's playback player (the SDK is not public); see
// LVBasePlayer. The position runs with the clock and the speed; at the end of the range or file
// the player reports STATE_ENDED.
package com.aliyun.iotx.linkvisual.media.player

import android.content.Context
import android.os.SystemClock
import android.view.Surface
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState

/**
 * Tracks position by clock: positionMs holds it at the last pause, runningSince marks the running
 * start (-1 if paused), and resume posts an end runnable after the remaining span divided by
 * speed; seek and speed changes pause first, then resume.
 */
class LVVodPlayer(context: Context) : LVBasePlayer(context) {
    /** Surface the native player draws on. */
    @JvmField
    var lvnew: Surface? = null

    var durationMs = 0L
        private set
    private var positionMs = 0L
    private var runningSince = -1L
    private var speed = 1f
    private val end = Runnable { if (state == LVPlayerState.STATE_READY) { pause(); positionMs = durationMs; moveTo(LVPlayerState.STATE_ENDED) } }

    val currentPositionMs: Long
        get() = if (runningSince < 0) positionMs
        else (positionMs + (SystemClock.elapsedRealtime() - runningSince) * speed).toLong().coerceAtMost(durationMs)

    fun setDataSourceByLocalRecordTime(iotId: String, beginS: Int, endS: Int, seekS: Int, recordType: Int) {
        setSource(iotId)
        durationMs = (endS - beginS) * 1000L
        positionMs = seekS * 1000L
    }

    fun setDataSourceByLocalRecordFileName(iotId: String, fileName: String?, seekS: Int) {
        setSource(iotId)
        durationMs = IoTCloud.recordLength(iotId, fileName.orEmpty()) * 1000L
        positionMs = seekS * 1000L
    }

    override fun start() {
        if (state == LVPlayerState.STATE_ENDED) positionMs = 0
        super.start()
    }

    override fun onPlaying() = resume()

    fun pause() {
        positionMs = currentPositionMs
        runningSince = -1
        main.removeCallbacks(end)
    }

    fun resume() {
        if (state != LVPlayerState.STATE_READY || runningSince >= 0) return
        runningSince = SystemClock.elapsedRealtime()
        main.postDelayed(end, ((durationMs - positionMs) / speed).toLong().coerceAtLeast(0))
    }

    fun seekTo(positionMs: Long) {
        pause()
        this.positionMs = positionMs.coerceIn(0, durationMs)
        resume()
    }

    fun setPlaybackSpeed(speed: Float): LVPlayerCode {
        if (speed <= 0f) return LVPlayerCode.LV_PLAYER_ERROR_INVALID_OPERATION
        val running = runningSince >= 0
        pause()
        this.speed = speed
        if (running) resume()
        return LVPlayerCode.LV_PLAYER_SUCCESS
    }

    override fun stop() {
        pause()
        super.stop()
    }

    companion object {
        private val windows = mutableMapOf<Long, Surface?>()

        @JvmStatic
        fun native_set_window(handle: Long, surface: Surface?, rotation: Int) {
            windows[handle] = surface
        }
    }
}
