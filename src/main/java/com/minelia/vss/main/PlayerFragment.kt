/*
 * Base fragment that binds one video player at a time to three shared listener objects and turns
 * the player's state, screenshot and recording callbacks into tips, button states and optional
 * saves through handleSaveAction. Assigning the player property detaches those listeners from the
 * old player, stopping any active recording, before attaching them to the new one. Full-screen
 * mode hides the system bars, moves a given container view into a lazily created layout added to
 * the decor view and forces landscape; exiting reverses the bars, layout and orientation, and back
 * presses exit it first. While the fragment is started, a coroutine polls getPlayRate every second
 * and feeds a running total into onRateRefresh. Below Android Q, saves first go through a storage
 * permission request, and a denial can lead to the app settings screen, whose return asks again.
 */
package com.minelia.vss.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.action.IFragmentCallback
import com.minelia.vss.action.MsgTipDialog
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.view.CenterImageSpan
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import splitties.resources.drawable

abstract class PlayerFragment: Fragment(), IFragmentCallback {

    /**
     * Each listener is one instance for the fragment's lifetime, so the same object that was added
     * to a player can later be removed from it.
     */
    private val mOnPlayerStateChangedListener = OnPlayerStateChangedListener()

    private val mOnPlayerSnapListener = OnPlayerSnapListener()

    private val mOnPlayerRecordListener = OnPlayerRecordListener()

    /**
     * Only changed through the player setter, which keeps listener registration in step with this
     * value.
     */
    var currentPlayer: IVideoView2? = null
        private set

    private var fullScreenController: PlayerLayout? = null

    /**
     * True between enterFullScreen and exitFullScreen; both use it to ignore repeated calls, back
     * handling checks it first, and buildNetworkLabel tints the icon white while it is set.
     */
    private var fullScreenState = false

    /**
     * Path of the last screenshot or recording waiting on the storage permission; the permission
     * callback reads it, and it is never cleared.
     */
    private var wantedSavePath: String? = null

    /**
     * Running sum of every positive getPlayRate value; shown as MB after dividing by 1024, 1024
     * and 8, so 8388608 displays as "1.00".
     */
    private var totalRate = 0f

    /**
     * When true, finished screenshots and recordings are handed on to handleSaveAction.
     */
    var asyncToAlbum = false

    private val requestStorage =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            if (isStateSaved) {
                return@registerForActivityResult
            }
            if (granted) {
                wantedSavePath?.let {
                    handleSaveAction(it)
                }
            } else {
                showSettingForStorage()
            }
        }

    /**
     * The result code from the settings screen is ignored; the permission is simply requested
     * again, so a grant made there flows into handleSaveAction through wantedSavePath.
     */
    private val toSettingForStorage = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (isStateSaved) {
            return@registerForActivityResult
        }
        requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    abstract fun togglePlayState()

    abstract fun togglePlayMute()

    abstract fun onCreateFullScreenView(): PlayerLayout

    abstract fun handleSaveAction(path: String)

    var player: IVideoView2?
        get() = currentPlayer
        set(value) {
        // The old player is cleaned up before the new one is wired, so callbacks from a replaced
        // player stop reaching this fragment.
        currentPlayer?.let {
            if (it.isRecording) {
                it.stopRecord()
            }
            it.removeOnStateChangeListener(mOnPlayerStateChangedListener)
            it.removeOnRecordStateListener(mOnPlayerRecordListener)
            it.removeOnScreenshotListener(mOnPlayerSnapListener)
        }

        value?.let {
            it.addOnStateChangeListener(mOnPlayerStateChangedListener)
            it.addOnRecordStateListener(mOnPlayerRecordListener)
            it.addOnScreenshotListener(mOnPlayerSnapListener)
            // In full screen the buttons are synced to the new player; mute is selected when sound
            // is on, hence isMute.not().
            if (fullScreenState) {
                fullScreenController?.play?.setSelected(it.isPlaying)
                fullScreenController?.mute?.setSelected(it.isMute.not())
            }
        }

        currentPlayer = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // refresh play rate once a second while started
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the loop on stop and restarts it on start, while totalRate
            // keeps its value across restarts.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    val playRate = getPlayRate()
                    if (playRate > 0) {
                        totalRate += playRate
                        // The rate is integer-divided by 1000, so a sample of 256000 is shown as
                        // 256 and a sample of 999 as 0; non-positive samples add nothing and show
                        // 0.
                        onRateRefresh(playRate / 1000, String.format("%.2f", totalRate / 1024f / 1024f / 8))
                    } else {
                        onRateRefresh(0, String.format("%.2f", totalRate / 1024f / 1024f / 8))
                    }
                    delay(1000L)
                }
            }
        }
    }

    /**
     * The default of 0 means nothing accumulates and the label always shows a rate of 0.
     */
    open fun getPlayRate(): Long {
        return 0
    }

    /**
     * Only writes when the full-screen layout exists; rate 256 with total "1.00" gives ",
     * Rate:256kbps , Total:1.00MB".
     */
    open fun onRateRefresh(rate: Long, totalStr: String) {
        fullScreenController?.playTip?.run {
            text = String.format(", Rate:%dkbps , Total:%sMB", rate, totalStr)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requestStorage.unregister()
        toSettingForStorage.unregister()
    }

    open fun onStartRecord(path: String) {
        BaseActivity.tipping(this, getString(R.string.record_start))
        fullScreenController?.record?.setSelected(true)
    }

    /**
     * The bitmap is not used here. From Q on the path goes straight to handleSaveAction; below Q
     * the permission flow decides, and an IllegalStateException from launch ends the save
     * silently.
     */
    open fun onEndRecord(bitmap: Bitmap?, path: String) {
        BaseActivity.tipping(this, getString(R.string.record_end))
        fullScreenController?.record?.setSelected(false)
        if (asyncToAlbum) {
            wantedSavePath = path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                handleSaveAction(path)
            } else {
                try {
                    requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } catch (ex: IllegalStateException) {
                }
            }
        }
    }

    open fun onRecordFailed() {
        BaseActivity.tipping(this, getString(R.string.record_fail))
        fullScreenController?.record?.setSelected(false)
    }

    /**
     * Same save path as onEndRecord, but triggered by a finished screenshot.
     */
    open fun onScreenshotResult(path: String) {
        BaseActivity.tipping(this, getString(R.string.screenshot_success))
        if (asyncToAlbum) {
            wantedSavePath = path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                handleSaveAction(path)
            } else {
                try {
                    requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } catch (ex: IllegalStateException) {
                }
            }
        }
    }

    open fun onScreenshotFailed() {
        BaseActivity.tipping(this, getString(R.string.screenshot_fail))
    }

    open fun onPlayReady() {
        fullScreenController?.play?.setSelected(true)
    }

    open fun onPlayCompletion() {
        fullScreenController?.play?.setSelected(false)
    }

    open fun onPlayError(error: String) {

    }

    open fun stopRecord() {
        currentPlayer?.stopRecord()
    }

    /**
     * Returning true consumes the back press. In full screen it only exits full screen; while
     * recording it shows a confirm dialog, reusing one already under the tag, whose confirm stops
     * recording, and the press is consumed whether or not the user confirms.
     */
    override fun onInterceptBackDispatcher(): Boolean {
        if (fullScreenState) {
            exitFullScreen()
            return true
        } else {
            currentPlayer?.let { player ->
                if (player.isRecording) {
                    (childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName) ?:
                    MsgTipDialog.newInstance(getString(R.string.recording_back))).let {
                        if (it is MsgTipDialog) {
                            it.onConfirmed {
                                stopRecord()
                            }.show(childFragmentManager)
                        }
                    }
                    return true
                }
            }
            return false
        }
    }

    fun getMediaSaveDir(account: String): String {
        return FileUtil.getMediaFileDir(requireContext(), account)
    }

    fun getMediaSaveDir2(): String {
        return FileUtil.getSharedMediaFileDir(requireContext())
    }

    /**
     * Nothing is shown below M or when a rationale should be shown; after a denial, a false
     * rationale flag is the case where the system no longer prompts, so the user is offered the
     * settings screen.
     */
    private fun showSettingForStorage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            return
        }
        (childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName) ?:
        MsgTipDialog.newInstance(getString(R.string.scan_need_storage))).let {
            if (it is MsgTipDialog) {
                it.onConfirmed {
                    toSettingForStorage.launch(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", context?.packageName, null))
                    )
                }.show(childFragmentManager)
            }
        }
    }

    /**
     * Seconds since the epoch, so 5999 ms gives "5.jpg"; two snapshots in the same second share a
     * name.
     */
    open fun getSnapshotFileName(): String {
        return "${System.currentTimeMillis() / 1000}.jpg"
    }

    /**
     * Returns false when no player is bound; on failure any partly written file is deleted.
     * Success or failure is also reported asynchronously through the screenshot listener.
     */
    fun takeSnapshot(dirPath: String): Boolean {
        return currentPlayer?.let {
            val file = File(dirPath, getSnapshotFileName())
            it.snapShotToFile(file.absolutePath).also { result ->
                if (!result) {
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        } ?: false
    }

    open fun getVideoFileName(): String {
        return "${System.currentTimeMillis() / 1000}.mp4"
    }

    /**
     * Same contract as takeSnapshot, for a recording started in dirPath.
     */
    open fun startRecord(dirPath: String): Boolean {
        return currentPlayer?.let {
            val file = File(dirPath, getVideoFileName())
            it.startRecord(file.absolutePath).also { result ->
                if (!result) {
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        } ?: false
    }


    @SuppressLint("SourceLockedOrientationActivity")
    open fun exitFullScreen() {
        // Returns early if not in full screen, or if no decor view exists, leaving the state
        // unchanged.
        if (fullScreenState.not()) {
            return
        }
        val container = getDecorView() ?: return
        fullScreenState = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            container.windowInsetsController?.show(WindowInsets.Type.statusBars())
            container.windowInsetsController?.show(WindowInsets.Type.navigationBars())
        } else {
            // Clears only the two flags set in enterFullScreen by ANDing with their inverses.
            container.systemUiVisibility = container.systemUiVisibility and
                SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // The hook runs while the full-screen layout is still attached; the container added in
        // enterFullScreen is not returned to its previous parent here.
        onFullScreenStopped()
        fullScreenController?.let { container.removeView(it) }
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    open fun enterFullScreen(container: View) {
        if (fullScreenState) {
            return
        }
        val decorView = getDecorView() ?: return
        fullScreenState = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
            decorView.windowInsetsController?.hide(WindowInsets.Type.navigationBars())
        } else {
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // The layout is created and its click listeners wired only once; later entries reuse it.
        if (fullScreenController == null) {
            fullScreenController = onCreateFullScreenView()
            onClickListenerSettled()
        }
        // A view can have only one parent, so the container is detached before being added to the
        // layout.
        container.parent?.let {
            if (it is ViewGroup) {
                it.removeView(container)
            }
        }
        fullScreenController?.addContainer(container)
        decorView.addView(
            fullScreenController
                ?: throw IllegalStateException("must invoke the method of onCreateFullScreenUi")
        )
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The label is rebuilt after fullScreenState is set, so the icon gets the white tint.
        fullScreenController?.playType?.text = buildNetworkLabel()
    }

    open fun onFullScreenStopped() {

    }

    /**
     * Called once, right after the full-screen layout is created; overrides should call super to
     * keep back, mute and play working.
     */
    open fun onClickListenerSettled() {
        fullScreenController?.back?.onClick { exitFullScreen() }
        fullScreenController?.mute?.onClick { togglePlayMute() }
        fullScreenController?.play?.onClick { togglePlayState() }
    }

    /**
     * Rebuilt on every read.
     */
    val playTypeText: CharSequence get() = buildNetworkLabel()

    fun buildNetworkLabel(): CharSequence {
        // No bound player or source gives plain text with no icon; otherwise the gateway flag
        // picks the p2p or cloud icon.
        val icon = currentPlayer?.source?.let {
            if (it.device.isGateWay) {
                context!!.drawable(R.drawable.ic_connect_p2p)
            } else {
                context!!.drawable(R.drawable.ic_connect_cloud)
            }
        }
        //兼容fullScreen变色
        return SpannableString("Network: ").apply {
            icon?.let {
                val dp12 = DisplayHelper.dp2px(requireContext(), 12)
                it.setBounds(0, 0, dp12, dp12)
                if (fullScreenState) {
                    // mutate lets the white tint apply without changing other users of the same
                    // drawable.
                    DrawableCompat.wrap(it).mutate().let {
                        DrawableCompat.setTint(it, Color.WHITE)
                        // Span 8 to 9 covers the trailing space of "Network: ", which the 12dp
                        // icon replaces visually.
                        setSpan(CenterImageSpan(it), 8, 9, 1)
                    }
                } else {
                    setSpan(CenterImageSpan(it), 8, 9, 1)
                }
            }
        }
    }

    private fun getDecorView(): ViewGroup? = activity?.window?.decorView as? ViewGroup

    override fun onNewArgument(bundle: Bundle?) {
        super.onNewArgument(bundle)
    }

    /**
     * Lets a caller overwrite the running total that the rate loop keeps adding to.
     */
    fun setTotalRate(totalRate: Float) {
        this.totalRate = totalRate
    }

    val fullScreenLayout: PlayerLayout? get() = fullScreenController

    fun getTotalRate(): Float = totalRate

    fun isFullScreen(): Boolean = fullScreenState

    /**
     * Forwards player events to the open hooks; buffering is ignored.
     */
    inner class OnPlayerStateChangedListener: IVideoView2.OnPlayerEventListener {
        override fun onBuffering() {

        }

        override fun onReady() {
            this@PlayerFragment.onPlayReady()
        }

        override fun onCompletion() {
            this@PlayerFragment.onPlayCompletion()
        }

        override fun onError(error: String) {
            this@PlayerFragment.onPlayError(error)
        }
    }

    inner class OnPlayerSnapListener: IVideoView2.OnScreenshotListener {
        override fun onScreenshotResult(path: String) {
            this@PlayerFragment.onScreenshotResult(path)
        }

        override fun onScreenshotFailed() {
            this@PlayerFragment.onScreenshotFailed()
        }
    }

    inner class OnPlayerRecordListener: IVideoView2.OnRecordStateListener {
        override fun onStartRecord(path: String) {
            this@PlayerFragment.onStartRecord(path)
        }

        override fun onEndRecord(bitmap: Bitmap?, path: String) {
            this@PlayerFragment.onEndRecord(bitmap, path)
        }

        override fun onRecordFailed() {
            this@PlayerFragment.onRecordFailed()
        }
    }
}
