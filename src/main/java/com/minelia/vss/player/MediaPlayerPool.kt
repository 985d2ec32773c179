/*
 * Keeps one player per list position plus a pool of idle players grouped by source type, so
 * players are reused rather than recreated. acquirePlayer keeps a position's player while its
 * sourceType matches the device's simple class name; otherwise it pools the old one and takes a
 * pooled or new player. releasePlayer stops, resets and detaches a player before pooling it.
 * addRenderAndListener moves the render view into a container and registers the container for
 * whichever listener interfaces it implements.
 */
package com.minelia.vss.player

import android.util.SparseArray
import android.view.ViewGroup

import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.Video
import com.minelia.vss.player.realplayer.AliIotLivePlayer
import com.minelia.vss.player.realplayer.DDMSLivePlayer
import com.minelia.vss.player.recordplayer.AliIotVodPlayer
import com.minelia.vss.player.recordplayer.DDMSVodPlayer

import splitties.init.appCtx

class MediaPlayerPool {

    /**
     * Entries are keyed by position. acquirePlayer checks indexOfValue so that a player still held
     * under another key is not pooled.
     */
    private val currentPlayers = SparseArray<IVideoView2>()

    /**
     * Idle players are keyed by sourceType. Lookups compare that key with the device's class
     * simple name.
     */
    private val availablePlayers = hashMapOf<String, MutableList<IVideoView2>>()

    private fun createNewPlayerInstance(video: Video.Data): IVideoView2 {
        // The choice depends on device class and playback flag: each device kind maps to its own
        // playback or live player. The when has no else branch, so it compiles only if these two
        // cases cover the device type.
        return when (video.device) {
            is NetDevice -> {
                if (video.isPlayback)
                    DDMSVodPlayer(appCtx)
                else
                    DDMSLivePlayer(appCtx)
            }
            is FeiyanDevice -> {
                if (video.isPlayback)
                    AliIotVodPlayer(appCtx)
                else
                    AliIotLivePlayer(appCtx)
            }
        }
    }

    fun removeRenderAndListener(player: IVideoView2) {
        player.renderView.let { renderView ->
            val parent = renderView.parent
            (parent as? ViewGroup)?.removeView(renderView)
            if (parent is IVideoView2.OnPlayerEventListener) {
                player.removeOnStateChangeListener(parent)
            }
            if (parent is IVideoView2.OnRecordStateListener) {
                player.removeOnRecordStateListener(parent)
            }
            if (parent is IVideoView2.OnScreenshotListener) {
                player.removeOnScreenshotListener(parent)
            }
            player.setOnPlayerRenderedListener(null)
        }
    }

    /**
     * 获取播放器，并根据播放源自适应
     */
    fun acquirePlayer(position: Int, videoData: Video.Data): IVideoView2 {
        var player = currentPlayers.get(position)
        if (player == null) {
            player = acquirePlayer(videoData)
            currentPlayers.put(position, player)
        } else {
            if (!checkAvailablePlayerAdaptive(videoData, player)) {
                currentPlayers.remove(position)
                // indexOfValue compares by reference, so the old player is pooled only when no
                // other position still holds it.
                if (currentPlayers.indexOfValue(player) < 0) {
                    releasePlayer(player)
                }
                player = acquirePlayer(videoData)
                currentPlayers.put(position, player)
            }
        }
        return player
    }

    fun addRenderAndListener(player: IVideoView2, newContainer: ViewGroup) {
        val renderView = player.renderView
        // If the view is already in this container, nothing is detached, stopped or registered
        // again.
        if (renderView.parent != newContainer) {
            removeRenderAndListener(player)
            if (player.isPlaying) {
                player.stop()
            }
            // Index 0 places the render view beneath the container's existing children.
            newContainer.addView(renderView, 0)
            if (newContainer is IVideoView2.OnPlayerEventListener) {
                player.addOnStateChangeListener(newContainer)
            }
            if (newContainer is IVideoView2.OnRecordStateListener) {
                player.addOnRecordStateListener(newContainer)
            }
            if (newContainer is IVideoView2.OnScreenshotListener) {
                player.addOnScreenshotListener(newContainer)
            }
        }
    }

    fun clear() {
        with(currentPlayers) {
            for (index in 0 until size()) {
                // get the object by the key.
                get(keyAt(index))?.release()
            }
        }

        // Idle players are released as well. Neither map is emptied, so both still reference the
        // released players afterwards.
        for (availablePlayer in availablePlayers) {
            for (player in availablePlayer.value) {
                player.release()
            }
        }
    }

    fun releasePlayer(player: IVideoView2) {
        player.stop()
        player.reset()
        removeRenderAndListener(player)
        // The pool key comes from the player's own sourceType. The first release of a type creates
        // its list.
        player.sourceType.let { sourceType ->
            availablePlayers[sourceType]
                ?.add(player)
                ?: availablePlayers.put(sourceType, mutableListOf(player))
        }
    }

    private fun acquirePlayer(video: Video.Data): IVideoView2 {
        val videoPlayer = video.device.javaClass.simpleName
        val availablePlayer = availablePlayers[videoPlayer]
        return if (availablePlayer != null
            && availablePlayer.isNotEmpty()) {
            availablePlayer.removeAt(0)
        } else {
            createNewPlayerInstance(video)
        }
    }

    private fun checkAvailablePlayerAdaptive(video: Video.Data, availablePlayer: IVideoView2):Boolean {
        return video.device.javaClass.simpleName == availablePlayer.sourceType
    }
}
