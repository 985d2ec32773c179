/*
 * Plays back one recorded clip chosen through a RecordListVm shared with the parent fragment,
 * showing it either in an inline RecordPlayUi or in a full-screen RecordItemController. Each
 * emission of recordItem sets the seekbar range to the clip's length in seconds. It builds a
 * player on first use from the selected device's class and restarts playback with the new info.
 * Progress reaches the seekbars through onRateRefresh, and one OnSeekBarChangeListener serves both
 * bars, using isSeek so that refreshes do not move a bar during a drag. Button handlers drive
 * play, mute, speed, recording and snapshots, update whichever UI is visible and enqueue an
 * UploadLogWorker event named after the action.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.Record
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.audio
import com.minelia.vss.local.hardware
import com.minelia.vss.local.logAccount
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.recordplayer.AliIotVodPlayer
import com.minelia.vss.player.recordplayer.DDMSVodPlayer
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.ui.RecordItemController
import com.minelia.vss.ui.RecordPlayUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.RecordListVm
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RecordFilePlayFragment : Hilt_RecordFilePlayFragment() {

    @Inject
    lateinit var dataCenter: EquipmentCenter
    /**
     * Created only when null in onCreateView, so the same inline UI is reused if the fragment's
     * view is created again.
     */
    var normalUi: RecordPlayUi? = null
    /**
     * Built on the first onCreateFullScreenView call and cached for later full-screen entries.
     */
    private var fullScreenUi: RecordItemController? = null
    /**
     * Latest item from recordVm.recordItem; its info.beginTime is the base for the progress offset
     * and for seek targets.
     */
    private var currentData: Record.Data.RecordItem? = null
    /**
     * True from the first user-driven progress change until onStopTrackingTouch; while set,
     * onRateRefresh leaves both seekbars alone.
     */
    private var isSeek = false
    /**
     * Scoped to the parent fragment, so this fragment sees the same RecordListVm instance as the
     * parent.
     */
    private val recordVm by viewModels<RecordListVm>(ownerProducer = { requireParentFragment() })
    /**
     * One instance is attached to both the inline and the full-screen seekbar, so its fromUser and
     * progress fields cover whichever bar was dragged last.
     */
    private var mOnSeekBarChangeListener: OnSeekBarChangeListener? = null


    /**
     * Puts the video frame back into the inline layout and re-syncs the inline buttons from the
     * player, because play, mute and speed may have changed while in full screen. A selected mute
     * button means sound is on, and the speed label uses toString, so 2f shows as "2.0".
     */
    override fun onFullScreenStopped() {
        UploadLogWorker.enqueueNewTask(
            requireContext(),
            "FragmentPlaybackFullScreenToSmallButtonClick"
        )
        normalUi?.mainContent?.visibility = View.VISIBLE
        // Throws if normalUi is null; the frame must leave fullScreenLayout before addContainer
        // can re-attach it.
        fullScreenLayout?.removeView(normalUi!!.frame)
        normalUi?.addContainer()
        normalUi?.mute?.isSelected = player?.isMute == false
        normalUi?.play?.isSelected = player?.isPlaying ?: false
        val rate = player?.speed ?: 1f
        normalUi?.num?.text = rate.toString()
    }

    /**
     * The frame is detached from the inline container before super runs, since an Android view can
     * have only one parent at a time.
     */
    override fun enterFullScreen(container: View) {
        normalUi?.run {
            mainContent?.removeView(frame)
        }
        super.enterFullScreen(container)
        UploadLogWorker.enqueueNewTask(requireContext(), "FragmentPlaybackToFullScreenButtonClick")
        // Runs after super, once fullScreenLayout is expected to exist, and copies the current
        // play, mute and speed state into it.
        fullScreenLayout?.play?.isSelected = player?.isPlaying ?: false
        fullScreenLayout?.mute?.isSelected = player?.isMute == false
        val rate = player?.speed ?: 1f
        fullScreenUi?.setCurrentSpeed(rate)
    }

    /**
     * The selected state of tvRecord is what the inline record button reads to choose between
     * stopRecord and startRecord, so these callbacks must keep it accurate.
     */
    override fun onStartRecord(path: String) {
        super.onStartRecord(path)
        normalUi?.tvRecord?.isSelected = true
    }

    override fun onEndRecord(bitmap: Bitmap?, path: String) {
        super.onEndRecord(bitmap, path)
        normalUi?.tvRecord?.isSelected = false
    }

    override fun onRecordFailed() {
        super.onRecordFailed()
        normalUi?.tvRecord?.isSelected = false
    }


    /**
     * Logs the same event names as startRecord, so stopping and starting a recording produce
     * identical log entries.
     */
    override fun stopRecord() {
        super.stopRecord()
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackFullscreenRecordVideoButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackRecordVideoButtonClick"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBar {
            setTitle(getString(R.string.record_clip))
        }
        normalUi?.also { binding ->
            binding.play.onClick {
                togglePlayState()
            }
            binding.mute.onClick {
                togglePlayMute()
            }
            binding.num.onClick {
                togglePlaySpeed()
            }
            binding.tvRecord.onClick {
                // Chooses stop or start from the button state that onStartRecord, onEndRecord and
                // onRecordFailed maintain.
                if (normalUi?.tvRecord?.isSelected == true) {
                    stopRecord()
                } else {
                    startRecord()
                }
            }
            binding.tvScreenshot.onClick {
                startScreenshot()
            }
            binding.enlarge.onClick {
                enterFullScreen(normalUi!!.frame)
            }
        }
        mOnSeekBarChangeListener = OnSeekBarChangeListener()
        normalUi?.seekbar?.setOnSeekBarChangeListener(mOnSeekBarChangeListener)

        // Taps on the frame only toggle the full-screen controls; in inline mode they do nothing.
        normalUi?.frame?.onClick {
            if (isFullScreen()) {
                if (fullScreenLayout?.isShowing == true) {
                    fullScreenLayout?.hide()
                } else {
                    fullScreenLayout?.show()
                }
            }
        }
    }

    /**
     * Copies the seekbar max and time labels into the full-screen controller so it shows the same
     * clip. It also makes the list button open the record list dialog, and each full-screen action
     * hides the controls before it runs.
     */
    override fun onClickListenerSettled() {
        super.onClickListenerSettled()
        fullScreenUi?.also { controller ->
            controller.seekbar?.max = normalUi?.seekbar?.max ?: 0
            controller.tvCurrent?.text = normalUi?.tvCurrent?.text
            controller.tvDuration?.text = normalUi?.tvDuration?.text
        }
        fullScreenLayout?.apply {
            showList.setImageResource(R.drawable.select_video3)
            showList.onClick {
                fullScreenLayout?.hide()
                showRecordList()
            }
            record.onClick {
                fullScreenLayout?.hide()
                // The full-screen record button decides from its own selected state, not from
                // tvRecord.
                if (fullScreenLayout?.record?.isSelected == true) {
                    stopRecord()
                } else {
                    startRecord()
                }
            }
            screenshot.onClick {
                fullScreenLayout?.hide()
                startScreenshot()
            }
        }

        fullScreenUi?.seekbar?.setOnSeekBarChangeListener(mOnSeekBarChangeListener)
        fullScreenUi?.setCurrentSpeed(player?.speed ?: 1f)
        fullScreenUi?.tvSpeed?.onClick {
            togglePlaySpeed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (normalUi == null) {
            normalUi = RecordPlayUi(inflater.context)
            // The initial mute selection comes from the audio preference, which means sound on;
            // initPlayer mutes the player with the inverse of the same preference.
            normalUi!!.mute?.isSelected = recordVm.preferences?.get(audio) ?: false
        }
        return normalUi?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection is cancelled whenever the fragment drops below STARTED and begins again
            // each time it returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                recordVm.recordItem.collect {
                    currentData = it
                    // Seekbar units are seconds of the clip; for example, a beginTime of 3600 and
                    // an endTime of 5400 give a max of 1800.
                    val duration = it.info.endTime - it.info.beginTime
                    normalUi?.seekbar?.max = duration
                    normalUi?.tvDuration?.text = TimeUtil.getDateToString(duration)
                    // The player is created only once; later items reuse it and only call play.
                    if (player == null) {
                        initPlayer()
                    }
                    play(it.info)
                }
            }
        }
    }

    /**
     * Picks DDMSVodPlayer for NetDevice and AliIotVodPlayer for FeiyanDevice. It returns without
     * creating a player for any other class, or when no current data is set. Preferences default
     * to hardware decoding on, muted when audio is absent, and asyncToAlbum off.
     */
    private fun initPlayer() {
        val currentData = recordVm.currentData ?: return
        val view: IVideoView2 = when (currentData.clazz) {
            NetDevice::class.java -> {
                DDMSVodPlayer(requireContext())
            }

            FeiyanDevice::class.java -> {
                AliIotVodPlayer(requireContext())
            }

            else -> {
                return
            }
        }
        recordVm.preferences?.also {
            view.setHardware(it.get(hardware) ?: true)
            view.mute(it.get(audio)?.not() ?: true)
            asyncToAlbum = it.get(com.minelia.vss.local.asyncToAlbum) ?: false
        }
        // Release any previous player before replacing it
        player?.release()
        player = view
        normalUi?.setPlayer(view)
    }

    /**
     * Stops and resets any loaded source, shows buffering and builds an Equipment for the device
     * class. It then hands a Video.Data spanning the record's begin and end seconds to the player,
     * starts it and requests audio focus. A missing login handle or channel, or an unknown class,
     * returns before any source is set.
     */
    private fun play(item: RecordInfo) {
        val currentData = recordVm.currentData ?: return
        if (player?.source != null) {
            if (player?.isPlaying == true) {
                player?.stop()
            }
            player?.reset()
        }
        normalUi?.frame?.onBuffering()
        val equipment: Equipment = when (currentData.clazz) {
            NetDevice::class.java -> {
                val loginHandle = currentData.loginHandle ?: return
                val channel = currentData.channel ?: return
                NetDevice(currentData.id).also {
                    it.loginHandle = loginHandle
                    // channel is the 0-based SDK channel; currentChannel counts from 1.
                    it.currentChannel = channel + 1
                }
            }

            FeiyanDevice::class.java -> {
                FeiyanDevice(
                    currentData.id,
                    ""
                ).also { it.subDevice = currentData.subItem }
            }

            else -> {
                return
            }
        }
        val data = Video.Data(
            equipment,
            currentData.recordBeginTimeInS,
            currentData.recordEndTimeInS,
            currentData.recordType
        )
        player?.setSource(data, item)
        player?.start()
        player?.audioFocus()
    }

    /**
     * Returns -1 when there is no player or it reports no bit rate.
     */
    override fun getPlayRate(): Long {
        return player?.bitRate?.toLong() ?: -1
    }

    override fun onPlayReady() {
        super.onPlayReady()
        normalUi?.play?.isSelected = true
    }

    @SuppressLint("SetTextI18n")
    override fun onPlayCompletion() {
        super.onPlayCompletion()
        // Only the visible UI's play button is cleared. The frame then shows the completion
        // message unless showError reports that an error is already displayed.
        if (isFullScreen()) {
            fullScreenLayout?.play?.isSelected = false
        } else {
            normalUi?.play?.isSelected = false
        }
        normalUi?.frame?.apply {
            if (!showError()) {
                onError(getString(R.string.play_complete))
            }
        }
    }

    /**
     * Turns the player's position into a position within the clip by subtracting the gap between
     * the item's beginTime and the record's start. For example, a beginTime of 3600 and a record
     * start of 3000 give an offset of 600, so a position of 1000 shows as 400. Updates are skipped
     * during a drag or when not playing.
     */
    override fun onRateRefresh(rate: Long, totalStr: String) {
        val player = player ?: return
        if (!isSeek && player.isPlaying) {
            val offset = abs(
                (currentData?.info?.beginTime ?: 0) - (recordVm.currentData?.recordBeginTimeInS ?: 0)
            )
            var current = player.currentPosition - offset
            // Negative offsets clamp to 0 and values above 86399 wrap back by a day. For example,
            // a position of 86500 shows as 100.
            current = if (current < 0) {
                0
            } else {
                if (current > 86400 - 1) {
                    current - 86400
                } else {
                    current
                }
            }
            val time = TimeUtil.getDateToString(current)
            // Only the visible UI is updated; the hidden one catches up on the first refresh after
            // the mode changes.
            if (isFullScreen()) {
                fullScreenUi?.tvCurrent?.text = time
                fullScreenUi?.seekbar?.progress = current
            } else {
                normalUi?.tvCurrent?.text = time
                normalUi?.seekbar?.progress = current
            }
        }
    }


    /**
     * Tracks the last progress and its source in onProgressChanged and acts only when a touch
     * ends.
     */
    inner class OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

        private var fromUser = false
        private var progress = 0

        override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser && !this@RecordFilePlayFragment.isSeek) {
                this@RecordFilePlayFragment.isSeek = true
            }
            this.fromUser = fromUser
            this.progress = progress
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        /**
         * Writes the dragged position to both UIs and converts it to absolute milliseconds. For
         * example, a progress of 120 with a beginTime of 3600 gives 3720000. When the player is
         * not playing, it fires the inline play button's handler instead of calling seekTo.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            val player = player ?: return
            val currentData = currentData ?: return
            if (!fromUser) {
                return
            }
            val time = TimeUtil.getDateToString(progress)
            normalUi?.seekbar?.progress = progress
            normalUi?.tvCurrent?.text = time
            fullScreenUi?.seekbar?.progress = progress
            fullScreenUi?.tvCurrent?.text = time
            val ms = (progress + currentData.info.beginTime) * 1000L
            if (player.isPlaying) {
                player.seekTo(ms)
            } else {
                normalUi?.play?.callOnClick()
            }
            // Clearing the flag lets onRateRefresh move the seekbars again.
            this@RecordFilePlayFragment.isSeek = false
        }
    }

    private fun showRecordList() {
        UploadLogWorker.enqueueNewTask(
            requireContext(),
            "FragmentPlaybackFullscreenSelectVideoButtonClick"
        )
        // Reuses a dialog already registered under the class-name tag before creating one. It is
        // shown only when the manager's state is not saved, since committing after
        // onSaveInstanceState throws.
        val fragment = parentFragmentManager.findFragmentByTag(
            RecordListDialog::class.java.simpleName
        ) ?: RecordListDialog.newInstance()
        if (fragment is RecordListDialog && !parentFragmentManager.isStateSaved) {
            fragment.show(
                parentFragmentManager,
                RecordListDialog::class.java.simpleName
            )
        }
    }

    override fun onDestroy() {
        // The player is released before the base class tears down.
        player?.release()
        super.onDestroy()
    }

    override fun onCreateFullScreenView(): PlayerLayout {
        return (fullScreenUi ?: RecordItemController(requireContext()).apply {
            fullScreenUi = this
        }).root
    }

    /**
     * DDMSVodPlayer recordings go to getMediaSaveDir2. Other players need the logAccount
     * preference, and without it the method returns before recording or logging.
     */
    private fun startRecord() {
        val path = if (player is DDMSVodPlayer) {
            getMediaSaveDir2()
        } else {
            val account = recordVm.preferences?.get(logAccount) ?: return
            getMediaSaveDir(account)
        }
        super.startRecord(path)
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackFullscreenRecordVideoButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackRecordVideoButtonClick"
            )
        }
    }

    /**
     * Uses the same save-directory choice as startRecord, including returning early when
     * logAccount is missing.
     */
    private fun startScreenshot() {
        val path = if (player is DDMSVodPlayer) {
            getMediaSaveDir2()
        } else {
            val account = recordVm.preferences?.get(logAccount) ?: return
            getMediaSaveDir(account)
        }
        super.takeSnapshot(path)
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackFullscreenScreenshortButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackScreenshortButtonClick"
            )
        }
    }

    override fun handleSaveAction(path: String) {
        dataCenter.handleSaveAction(path)
    }

    /**
     * A paused player resumes, a playing one pauses and anything else starts. The visible button
     * is then selected only if the player is playing and not paused.
     */
    override fun togglePlayState() {
        val player = player ?: return
        if (player.isPaused) {
            player.resume()
        } else if (player.isPlaying) {
            player.pause()
        } else {
            player.start()
        }
        val result = player.isPlaying && !player.isPaused
        if (isFullScreen()) {
            fullScreenLayout?.play?.isSelected = result
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackFullscreenPlayButtonClick"
            )
        } else {
            normalUi?.play?.isSelected = result
            UploadLogWorker.enqueueNewTask(requireContext(), "FragmentPlaybackPlayButtonClick")
        }
    }

    /**
     * The click is logged even when there is no player. Mute changes only while playing, and both
     * mute buttons end up selected when sound is on.
     */
    override fun togglePlayMute() {
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackFullscreenVoiceButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "FragmentPlaybackVoiceButtonClick")
        }
        val player = player ?: return
        if (player.isPlaying) {
            val result = !player.isMute
            player.mute(result)
            normalUi?.mute?.isSelected = !result
            fullScreenLayout?.mute?.isSelected = !result
        }
    }

    /**
     * Cycles 1 to 2 to 0.5 and back to 1, and any other speed resets to 1. Nothing happens unless
     * the player is playing. The inline label uses "%.1f" with the default locale, so 0.5 can show
     * with a comma in some locales.
     */
    private fun togglePlaySpeed() {
        if (player?.isPlaying != true) {
            return
        }
        val cur = player!!.speed
        val speed = if (cur == 1f) {
            2f
        } else if (cur == 2f) {
            0.5f
        } else {
            1f
        }
        player!!.speed = speed
        if (isFullScreen()) {
            fullScreenUi?.setCurrentSpeed(speed)
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackFullscreenChangeSpeedButtonClick"
            )
        } else {
            normalUi?.num?.text = "%.1f".format(speed)
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "FragmentPlaybackChangeSpeedButtonClick"
            )
        }
    }

    companion object {
        fun newInstance(): RecordFilePlayFragment {
            return RecordFilePlayFragment()
        }
    }
}
