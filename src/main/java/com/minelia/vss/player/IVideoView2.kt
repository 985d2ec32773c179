/*
 * Declares the contract for a player that renders into a view, plays a video source, records,
 * captures frames and reports to registered listeners. Implementations own the listener lists and
 * the single rendered listener as properties, and the default methods here manage them. Each add
 * creates its list on first use and skips duplicates, while removes and clears do nothing when a
 * list is null. toggle picks resume, pause or start from isPaused and isPlaying, so
 * implementations must keep those flags current.
 */
package com.minelia.vss.player

import android.graphics.Bitmap
import android.view.View

import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video

interface IVideoView2 {

    /**
     * 获取渲染View
     */
    val renderView: View

    /**
     * 开始播放
     */
    fun start()

    /**
     * 停止/结束播放
     */
    fun stop()

    /**
     * 开始/继续
     */
    fun resume()

    /**
     * 暂停
     */
    fun pause()

    /**
     * 会自动切换状态
     *
     * 暂停中 -> 继续
     *
     * 播放中 -> 暂停
     *
     * 停止 -> 开始
     *
     */
    fun toggle() {
        // isPaused is checked before isPlaying, so a player reporting both is resumed rather than
        // paused. When neither flag is true it calls start.
        when {
            isPaused -> resume()
            isPlaying -> pause()
            else -> start()
        }
    }

    /**
     * 释放播放器，释放相关资源
     */
    fun release()

    /**
     * 重置播放器
     */
    fun reset()

    /**
     * 获取音频焦点
     */
    fun audioFocus()

    /**
     * 是否正在播放
     *
     * @return true为正在播放，否则false
     */
    val isPlaying: Boolean

    /**
     * 是否正在缓冲
     *
     * @return true为正在缓冲，否则false
     */
    val isBuffering: Boolean

    /**
     * 是否暂停播放
     * @return true为暂停播放，否则为false
     */
    val isPaused: Boolean

    /**
     * 设置播放速度
     */
    var speed: Float

    /**
     * 播放跳转
     */
    fun seekTo(position: Long)

    /**
     * 设置播放源
     */
    fun setSource(data: Video.Data)

    /**
     * 设置播放源
     */
    fun setSource(data: Video.Data, record: RecordInfo)

    /**
     * 获取播放源
     */
    val source: Video.Data?

    /**
     * 获取播放源类型 `简单类名`
     */
    val sourceType: String

    /**
     * 静音，是否静音
     * @param mute true为静音，否则false
     * @return 静音是否执行成功
     */
    fun mute(mute: Boolean): Boolean

    /**
     * 获取当前音量是否静音
     */
    val isMute: Boolean

    /**
     * 获取当前播放时间
     */
    val currentPosition: Int

    /**
     * 获取视频总时长
     */
    val duration: Long

    /**
     * 是否录制中
     * @return true为正在录制，否则false
     */
    val isRecording: Boolean

    /**
     * 开始录制
     * @param path 文件绝对路径
     * @return 录制是否启动成功
     */
    fun startRecord(path: String): Boolean

    /**
     * 停止录制
     * @return 停止录制结果
     */
    fun stopRecord(): Boolean

    /**
     * 截屏，返回Bitmap
     * @return 截屏图像
     */
    fun snapShot(): Bitmap?

    /**
     * 获取当前帧画面，保存到指定路径的文件中
     * @param path 文件绝对路径
     */
    fun snapShotToFile(path: String): Boolean

    /**
     * 获取视频码率
     * @return 码率
     */
    val bitRate: Int

    /**
     * 流切换，是否为主码流
     */
    fun setStream(stream: Boolean)

    /**
     * Like the other controls this has no default body, so the effect of the flag depends entirely
     * on the implementation.
     */
    fun setHardware(hardware: Boolean)

    /**
     * 渲染完成回调接口
     */
    interface OnPlayerRenderedListener {
        /**
         * 播放器渲染完成
         */
        fun onRendered()
    }

    /**
     * 事件回调监听器
     */
    interface OnPlayerEventListener {
        /**
         * 播放器准备就绪
         */
        fun onReady()

        /**
         * 缓冲中
         */
        fun onBuffering()

        /**
         * 播放错误
         * @param error 错误信息
         */
        fun onError(error: String)

        /**
         * 播放完成
         */
        fun onCompletion()
    }

    /**
     * 截图结果
     */
    interface OnScreenshotListener {
        /**
         * 截图成功
         */
        fun onScreenshotResult(path: String)

        /**
         * 截图失败
         */
        fun onScreenshotFailed()
    }

    /**
     * 录制结果
     */
    interface OnRecordStateListener {

        /**
         * 录像开始回调
         */
        fun onStartRecord(path: String)

        /**
         * 录像启动失败
         */
        fun onRecordFailed()

        /**
         * 录像结束回调
         */
        fun onEndRecord(bitmap: Bitmap?, path: String)
    }

    /**
     * These are nullable mutable lists held by the implementation. The default add methods below
     * create them on first use, so a list stays null until then unless the implementation sets it
     * up.
     */
    var mOnScreenshotListeners: MutableList<OnScreenshotListener>?
    var mOnRecordStateListeners: MutableList<OnRecordStateListener>?
    var mOnPlayerEventListeners: MutableList<OnPlayerEventListener>?
    var mOnPlayerRenderedListener: OnPlayerRenderedListener?


    /**
     * 设置渲染完成回调
     */
    fun setOnPlayerRenderedListener(listener: OnPlayerRenderedListener?) {
        // Only one rendered listener is held, so a new call replaces the old one and null detaches
        // it. MediaPlayerPool passes null when it removes a render view.
        mOnPlayerRenderedListener = listener
    }

    /**
     * 增加播放状态回调事件
     */
    fun addOnStateChangeListener(listener: OnPlayerEventListener) {
        // The first registration builds the list with the listener in it. Later registrations pass
        // the contains check, so adding the same listener twice keeps a single entry.
        if (mOnPlayerEventListeners == null) {
            mOnPlayerEventListeners = mutableListOf(listener)
        } else {
            if (!mOnPlayerEventListeners!!.contains(listener)) {
                mOnPlayerEventListeners!!.add(listener)
            }
        }
    }

    /**
     * 移除播放状态回调事件
     */
    fun removeOnStateChangeListener(listener: OnPlayerEventListener) {
        // When the list is null nothing was ever added, so the ?. call skips removal. Removing an
        // absent listener leaves the list unchanged.
        mOnPlayerEventListeners?.remove(listener)
    }

    /**
     * 移除所有播放器状态回调
     */
    fun clearOnStateChangeListeners() {
        // This empties the list but keeps it non-null, so later adds go through the contains
        // branch and reuse it.
        mOnPlayerEventListeners?.clear()
    }

    /**
     * 增加录制结果回调
     */
    fun addOnRecordStateListener(listener: OnRecordStateListener) {
        // Recording callbacks follow the same lazy, duplicate-free pattern as the state listeners.
        if (mOnRecordStateListeners == null) {
            mOnRecordStateListeners = mutableListOf(listener)
        } else {
            if (!mOnRecordStateListeners!!.contains(listener)) {
                mOnRecordStateListeners!!.add(listener)
            }
        }
    }

    /**
     * 移除录制结果回调
     */
    fun removeOnRecordStateListener(listener: OnRecordStateListener) {
        mOnRecordStateListeners?.remove(listener)
    }

    /**
     * 移除所有录制结果回调
     */
    fun clearOnRecordStateListeners() {
        mOnRecordStateListeners?.clear()
    }

    /**
     * 增加截图事件回调
     */
    fun addOnScreenshotListener(listener: OnScreenshotListener) {
        // contains compares by equals, so two listener objects that are equal count as one
        // registration.
        if (mOnScreenshotListeners == null) {
            mOnScreenshotListeners = mutableListOf(listener)
        } else {
            if (!mOnScreenshotListeners!!.contains(listener)) {
                mOnScreenshotListeners!!.add(listener)
            }
        }
    }

    /**
     * 移除截图事件回调
     */
    fun removeOnScreenshotListener(listener: OnScreenshotListener) {
        mOnScreenshotListeners?.remove(listener)
    }

    /**
     * 移除所有截图事件回调
     */
    fun clearOnScreenshotListeners() {
        mOnScreenshotListeners?.clear()
    }
}
