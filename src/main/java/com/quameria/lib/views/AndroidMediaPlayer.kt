/*
 * Wraps one platform MediaPlayer and forwards its prepare, error, completion and info callbacks to
 * an optional PlayerEventListener, which init wires up by registering this object as all five
 * listeners. The expected sequence is to set the listener, data source and surface, then call
 * prepareAsync. After onPrepared arrives, start, pause, seekTo and setSpeed pass straight through
 * to the player. reset returns the player to an idle state that can be reused. release detaches
 * every callback and then frees native resources on a separate thread.
 */
package com.quameria.lib.views

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.view.Surface
import java.io.IOException

class AndroidMediaPlayer(context: Context) : MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    /**
     * The single underlying player, created with this object and configured in init; every method
     * and callback below acts on it.
     */
    private val mMediaPlayer: MediaPlayer = MediaPlayer()
    private var mPlayerEventListener: PlayerEventListener? = null
    private var mBufferedPercent = 0
    private var mIsPreparing = false
    fun setPlayerEventListener(playerEventListener: PlayerEventListener) {
        mPlayerEventListener = playerEventListener
    }

    @Throws(IOException::class)
    fun setDataSource(url: String) {
        mMediaPlayer.setDataSource(url)
    }

    fun setSurface(surface: Surface) {
        mMediaPlayer.setSurface(surface)
    }

    fun prepareAsync() {
        // Preparation runs in the background, and completion arrives later through onPrepared,
        // which is forwarded to the listener.
        mIsPreparing = true
        mMediaPlayer.prepareAsync()
    }

    fun start() {
        mMediaPlayer.start()
    }

    fun pause() {
        mMediaPlayer.pause()
    }

    fun stop() {
        mMediaPlayer.stop()
    }

    fun release() {
        // Callbacks are detached first so that the stop and release below deliver no further
        // events to the listener.
        mMediaPlayer.setOnErrorListener(null)
        mMediaPlayer.setOnCompletionListener(null)
        mMediaPlayer.setOnInfoListener(null)
        mMediaPlayer.setOnBufferingUpdateListener(null)
        mMediaPlayer.setOnPreparedListener(null)
        try {
            // stop throws IllegalStateException in states where stopping is not allowed, such as
            // idle; catching it lets release continue regardless of state.
            stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // The native release runs on a new thread so the caller does not block on it; mMediaPlayer
        // must not be touched after this point.
        object : Thread() {
            override fun run() {
                try {
                    mMediaPlayer.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    fun reset() {
        try {
            stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // reset returns the player to the idle state so that setDataSource can be called again;
        // the surface, display and volume are then restored to their defaults.
        mMediaPlayer.reset()
        mMediaPlayer.setSurface(null)
        mMediaPlayer.setDisplay(null)
        mMediaPlayer.setVolume(1f, 1f)
    }

    fun seekTo(position: Long) {
        // From API 26, SEEK_CLOSEST seeks to the exact frame nearest the position; older versions
        // only accept an Int of milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mMediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST)
        } else {
            mMediaPlayer.seekTo(position.toInt())
        }
    }

    val currentPosition: Long
        get() = mMediaPlayer.currentPosition.toLong()

    val duration: Long
        get() = mMediaPlayer.duration.toLong()

    fun setSpeed(speed: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PlaybackParams exists only from API 23, so on older versions the requested speed is
            // silently ignored.
            mMediaPlayer.playbackParams = mMediaPlayer.playbackParams.setSpeed(speed)
        }
    }

    val isPlaying: Boolean
        get() = mMediaPlayer.isPlaying

    val speed: Float
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val speed = mMediaPlayer.playbackParams.speed
            // A reported speed of 0 is shown as normal speed, so this getter returns 1f rather
            // than 0f.
            if (speed != 0f) speed else 1f
        } else {
            1f
        }

    fun loop(loop: Boolean) {
        mMediaPlayer.isLooping = loop
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (mPlayerEventListener != null) {
            mPlayerEventListener!!.onError()
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with an
        // onCompletion callback.
        return true
    }

    override fun onCompletion(mp: MediaPlayer) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener!!.onCompletion()
        }
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (mPlayerEventListener != null) {
            mPlayerEventListener!!.onInfo(what, extra)
        }
        return true
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        // Receives the buffered share of the stream as a percentage from 0 to 100.
        mBufferedPercent = percent
    }

    override fun onPrepared(mp: MediaPlayer) {
        mPlayerEventListener?.onPrepared()
    }

    interface PlayerEventListener {
        fun onPrepared()
        fun onError()
        fun onCompletion()
        fun onInfo(what: Int, extra: Int)
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    init {
        // Tags playback as music on the legacy music stream, which is set before any data source
        // is given.
        mMediaPlayer.setAudioAttributes(
            AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        mMediaPlayer.setOnErrorListener(this)
        mMediaPlayer.setOnCompletionListener(this)
        mMediaPlayer.setOnInfoListener(this)
        mMediaPlayer.setOnBufferingUpdateListener(this)
        mMediaPlayer.setOnPreparedListener(this)
    }
}
