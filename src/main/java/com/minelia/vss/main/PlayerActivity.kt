/*
 * Runs a video player screen: it handles player events for playback, recording and screenshots,
 * keeps a full-screen overlay in sync, and shows a data rate readout. While the screen is started,
 * onCreate polls getPlayRate once a second, adds each sample to totalRate and passes both to
 * onRateRefresh. When saveToAlbum is set, recording and screenshot callbacks store the output in
 * savedFile and save it. On Android Q and later the save runs directly; older versions first go
 * through the storage permission launchers, which can lead to a settings dialog and a second
 * request.
 */
package com.minelia.vss.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.action.MsgTipDialog
import com.minelia.vss.bean.Video
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.utils.FileUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 视频播放器页面 基本管理类
 */
@Deprecated("使用PlayerFragment代替，不在维护")
abstract class PlayerActivity: BaseActivity(), IVideoView2.OnRecordStateListener, IVideoView2.OnScreenshotListener,
    IVideoView2.OnPlayerEventListener {
    /**
     * Overlay whose back, mute, play, record and playTip views the callbacks update; every access
     * is null-safe, so these updates do nothing while it is null.
     */
    private var fullScreenController: PlayerLayout? = null
    /**
     * exitFullScreen returns at once unless this is true, so calling it again is a no-op.
     */
    private var fullScreenState = false
    private var saveToAlbum = false
    /**
     * Kept in a field because the permission result arrives later and saves whatever file is
     * stored here at that moment.
     */
    private var savedFile: File? = null

    private var currentVideo: Video? = null
    /**
     * Only read here: a null player counts as not recording, so back may finish the screen.
     */
    private var currentPlayer: IVideoView2? = null
    abstract fun onCreateFullScreenView(): PlayerLayout

    @SuppressLint("SourceLockedOrientationActivity")
    open fun exitFullScreen() {
        if (!fullScreenState) return
        // If the decor view is not a ViewGroup, the method returns before clearing
        // fullScreenState, so the screen stays marked as full screen.
        val decorView = getDecorView() ?: return
        fullScreenState = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.windowInsetsController?.show(WindowInsets.Type.statusBars())
            decorView.windowInsetsController?.show(WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = decorView.systemUiVisibility and
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()) and
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv())
            @Suppress("DEPRECATION")
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // The hook runs before the overlay is removed, so subclasses still find it attached to the
        // decor view.
        onFullScreenStopped()
        fullScreenController?.let { decorView.removeView(it) }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun stopRecording() {
        currentPlayer?.stopRecord()
    }

    /**
     * Wires nothing if fullScreenController is still null, so call it after the overlay exists.
     */
    open fun onClickListenerSettled() {
        fullScreenController?.back?.onClick {
            exitFullScreen()
        }
        fullScreenController?.mute?.onClick {
            togglePlayMute()
        }
        fullScreenController?.play?.onClick {
            togglePlayState()
        }
    }

    open fun onFullScreenStopped(){

    }

    /**
     * Running sum of every rate sample since creation; it is never reset, so it keeps growing
     * across stop and start cycles.
     */
    var totalRate = 0F

    abstract fun togglePlayMute()
    abstract fun togglePlayState()
    /**
     * The default of 0 makes the readout show 0 kbps and a total that does not change.
     */
    open fun getPlayRate():Long{
        return 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // The loop is cancelled when the screen stops and restarts on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED){
                while (true){
                    val rate = getPlayRate()
                    totalRate += rate
                    // Example: a sample of 2048000 gives 2048 kbps. A totalRate of 8388608 gives
                    // 8388608/1024/1024/8 = 1.00. String.format uses the default locale, so the
                    // decimal separator can vary.
                    onRateRefresh(rate/1000,
                        String.format("%.2f", (totalRate/1024/1024/8)))
                    delay(1000)
                }
            }
        }

        //拦截返回键
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isFullScreen) {
                    exitFullScreen()
                }else if (canLeaveWhileRecording()) {
                    finish()
                }
            }
        })
    }
    val isFullScreen get() = fullScreenState

    /**
     * While recording, it shows the tip dialog and returns false. An existing dialog found by tag
     * is reused, and confirming only stops the recording without closing the screen.
     */
    open fun canLeaveWhileRecording(): Boolean {
        if (currentPlayer?.isRecording == true) {
            val dialog = (supportFragmentManager.findFragmentByTag(
                MsgTipDialog::class.java.simpleName
            ) ?: MsgTipDialog.newInstance(getString(R.string.recording_back))).let {

                (it as? MsgTipDialog)?.onConfirmed {
                    stopRecording()
                }
            }
            dialog?.show(supportFragmentManager)
            return false
        }
        return true
    }

    /**
     * Launcher 相关
     */
    private val requestStorage =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {//允许
                handleSaveAction(savedFile)
            } else {
                showSettingForStorage()
            }
        }

    /**
     * After returning from app settings it asks for the permission again, unless the activity is
     * finishing or destroyed.
     */
    private val toSettingForStorage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (this@PlayerActivity.isFinishing || this@PlayerActivity.isDestroyed) return@registerForActivityResult
            requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * A null file emits nothing. saveMedia runs on the IO dispatcher, and any exception becomes
     * false. The result is not used, and the collection is cancelled with the lifecycle scope.
     */
    private fun handleSaveAction(file: File?) {
        flowOf(file)
            .filterNotNull()
            .map {
                FileUtil.saveMedia(this@PlayerActivity, it)
            }
            .flowOn(Dispatchers.IO)
            .catch {
                emit(false)
            }
            .launchIn(lifecycleScope)
    }

    private fun showSettingForStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The settings dialog appears only when no rationale should be shown; below Android M
            // and otherwise, a denial does nothing more.
            val cantAskAnyMore = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (cantAskAnyMore) {
                val dialog = (supportFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(getString(R.string.scan_need_storage))).let {
                        (it as? MsgTipDialog)?.onConfirmed {
                            toSettingForStorage.launch(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", packageName, null)))
                        }
                    }
                dialog?.show(supportFragmentManager)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both launchers are unregistered when the activity is destroyed.
        requestStorage.unregister()
        toSettingForStorage.unregister()
    }

    /**
     * 播放器事件监听
     */
    override fun onBuffering() {

    }

    override fun onCompletion() {
        fullScreenController?.play?.isSelected = false
    }

    override fun onError(error: String) {
    }

    override fun onReady() {
        fullScreenController?.play?.isSelected = true
    }
    /**
     * For example, it writes ", Rate:2048kbps , Total:1.00MB" into playTip.
     */
    open fun onRateRefresh(rate: Long, totalStr: String){
        fullScreenController?.playTip?.text = String.format(", Rate:%dkbps , Total:%sMB",rate,totalStr)
    }

    /**
     * Recording 相关
     */
    //开始录像
    override fun onStartRecord(path: String) {
        tipping(getString(R.string.record_start))
        fullScreenController?.record?.isSelected = true
        // The path is stored at start because onEndRecord saves savedFile and does not use its own
        // path argument.
        if (saveToAlbum) {
            savedFile = File(path)
        }
    }

    //结束录像
    override fun onEndRecord(bitmap: Bitmap?, path: String) {
        tipping(getString(R.string.record_end))
        fullScreenController?.record?.isSelected = false
        if (saveToAlbum) {
            savedFile?.let {
                // Android Q and later save without a permission request. On older versions an
                // IllegalStateException from launch is swallowed, and then nothing is saved.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    handleSaveAction(it)
                } else {
                    try {
                        requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } catch (e: IllegalStateException) {
                    }
                }
            }
        }
    }

    override fun onRecordFailed() {
        tipping(getString(R.string.record_fail))
        fullScreenController?.record?.isSelected = false
    }

    /**
     * 截图成功回调
     */
    override fun onScreenshotResult(path: String) {
        tipping(getString(R.string.screenshot_success))
        if (saveToAlbum) {
            // Screenshots set savedFile themselves, replacing any path stored by a recording.
            File(path).let {
                savedFile = it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    handleSaveAction(it)
                } else {
                    try {
                        requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } catch (e: IllegalStateException) {
                    }
                }
            }
        }
    }

    override fun onScreenshotFailed() {
        tipping(getString(R.string.screenshot_fail))
    }

    private fun getDecorView(): ViewGroup? {
        // Returns null when the decor view is not a ViewGroup.
        return window.decorView as? ViewGroup
    }
}
