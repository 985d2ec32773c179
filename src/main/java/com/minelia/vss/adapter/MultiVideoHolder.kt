package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Video
import com.minelia.vss.player.IStreamChanged
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.MediaPlayerPool
import com.minelia.vss.player.recordplayer.IRecordConditionsCallback
import com.minelia.vss.view.CommonGridView
import com.minelia.vss.view.TextureFrameLayout

/**
 * One page: a grid of windowSpan x windowSpan windows, each showing a pooled player. A tap selects
 * a window and reports it, a double tap asks for the window to be enlarged; both go to the adapter.
 */
class MultiVideoHolder private constructor(
    grid: CommonGridView,
    private val pool: MediaPlayerPool
) : RecyclerView.ViewHolder(grid) {

    private val windows = List(grid.spanCount * grid.spanCount) { index ->
        TextureFrameLayout(grid.context).also {
            grid.addView(it, CommonGridView.LayoutParams(index))
            listenTaps(it, index)
        }
    }
    private val videos = arrayOfNulls<Video>(windows.size)
    private val players = arrayOfNulls<IVideoView2>(windows.size)

    var selectIndex = 0
        private set

    /**
     * Told once a player of this page has rendered; set by LiveAdapter.
     */
    var onRendered: ((IVideoView2) -> Unit)? = null

    /**
     * Bit rate of the selected window's player, 0 without one.
     */
    val bitRate: Long get() = players[selectIndex]?.bitRate?.toLong() ?: 0L

    @SuppressLint("ClickableViewAccessibility")
    private fun listenTaps(window: TextureFrameLayout, index: Int) {
        val taps = object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent) = true

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                select(index)
                (bindingAdapter as? OnPageEventListener)?.onPageItemClicked(videos[index])
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                (bindingAdapter as? OnPageItemSolidClickListener)?.onItemSolidClick(window, index)
                return true
            }
        }
        window.taps = taps
        val detector = GestureDetector(window.context, taps)
        window.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    private fun select(index: Int) {
        selectIndex = index
        windows.forEachIndexed { i, window -> window.toggleSelect(i == index) }
        (bindingAdapter as? OnPageEventListener)?.onPageItemSelected(this, players[index])
    }

    fun getItemData(index: Int): Video.Data? = videos.getOrNull(index) as? Video.Data

    /**
     * Puts the video of one window on a pooled player (keyed by page and window), or clears the
     * window for Video.Empty.
     */
    fun onBindVideoData(video: Video, position: Int, windowPosition: Int) {
        val window = windows.getOrNull(windowPosition) ?: return
        videos[windowPosition] = video
        val player = (video as? Video.Data)?.let {
            pool.acquirePlayer(position * MAX_WINDOWS + windowPosition, it)
        }
        // A player leaving the window is stopped and taken off it, so it no longer covers it.
        players[windowPosition]?.takeIf { it !== player }?.let {
            it.stop()
            pool.removeRenderAndListener(it)
        }
        players[windowPosition] = player
        if (player == null || video !is Video.Data) {
            window.reset()
            return
        }
        if (player.source?.id != video.id) {
            player.stop()
            player.reset()
            player.setSource(video)
        }
        pool.addRenderAndListener(player, window)
        player.setOnPlayerRenderedListener(object : IVideoView2.OnPlayerRenderedListener {
            override fun onRendered() {
                onRendered?.invoke(player)
            }
        })
    }

    /**
     * Starts every bound player that is not playing, after init has set it up, then reports the
     * selected window.
     */
    fun play(init: (IVideoView2) -> Unit) {
        players.forEach { player ->
            if (player != null && !player.isPlaying) {
                init(player)
                player.start()
            }
        }
        select(selectIndex)
    }

    /**
     * A new day or record type for playback; each playback player reloads itself.
     */
    fun onPlayConditionsChanged(time: String, recordValue: Int) {
        players.forEach { (it as? IRecordConditionsCallback)?.onConditionsChanged(time, recordValue) }
    }

    fun stop() {
        players.forEach { it?.stop() }
    }

    fun resumeCurrentPlayers() {
        players.forEach { it?.resume() }
    }

    fun pauseCurrentPlayers() {
        players.forEach { it?.pause() }
    }

    /**
     * Switches every player of the page to the main (true) or sub stream; a playing one switches
     * through its own toggle. The flag is set after it, as the LAN player's start reads it later.
     */
    fun toggleQuality(highDefinition: Boolean) {
        players.forEach { player ->
            player ?: return@forEach
            if (player.isPlaying) (player as? IStreamChanged)?.toggle(highDefinition)
            player.setStream(highDefinition)
        }
    }

    companion object {
        private const val MAX_WINDOWS = 16

        fun from(parent: ViewGroup, windowSpan: Int, pool: MediaPlayerPool): MultiVideoHolder {
            val grid = CommonGridView(parent.context, windowSpan).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
            }
            return MultiVideoHolder(grid, pool)
        }
    }
}
