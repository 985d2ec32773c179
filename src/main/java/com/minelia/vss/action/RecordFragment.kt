/*
 * Drives recorded-video playback: a grid of player windows, a time ruler showing the recorded
 * segments, and controls for play, mute, speed, recording and screenshots in both a normal and a
 * full-screen layout. SelectVm supplies the devices chosen for playback, and the onCreate observer
 * turns them into Video.Data items for RecordAdapter. Selecting a page makes its player current
 * through setNewerPlayer, which also moves the single QueryCallback so that only that player's
 * query results fill the ruler. Rate refreshes move the ruler to the play position, and touches on
 * the ruler seek back into the player. Every user action also queues an UploadLogWorker task named
 * after the button.
 */
package com.minelia.vss.action

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quameria.lib.views.TimeRulerView
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.MultiVideoHolder
import com.minelia.vss.adapter.OnPageEventListener
import com.minelia.vss.adapter.OnPageItemSolidClickListener
import com.minelia.vss.adapter.RecordAdapter
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.bean.VideoData
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.logAccount
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.recordplayer.DDMSVodPlayer
import com.minelia.vss.player.recordplayer.IRecordQueryCallback
import com.minelia.vss.player.recordplayer.IRecordQueryFinishedCallback
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.ui.RecordController
import com.minelia.vss.ui.RecordUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.view.CommonGridView
import com.minelia.vss.view.TextureFrameLayout
import com.minelia.vss.vm.RecordVm
import com.minelia.vss.vm.SelectVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * 录像回看
 */
@AndroidEntryPoint
class RecordFragment : Hilt_RecordFragment() {
    private val selectVm by viewModels<SelectVm>()
    internal val conditionVm by viewModels<RecordVm>()

    /**
     * Built once in onCreateView and kept for the fragment's life, so its listeners are bound only
     * once even if the view is recreated.
     */
    internal var normalUi: RecordUi? = null
    internal var recordAdapter: RecordAdapter? = null
    private var fullScreenUi: RecordController? = null

    /**
     * The holder last reported by onPageItemSelected; its selectIndex is passed back to the
     * adapter when the video list is resubmitted.
     */
    internal var currentWindow: MultiVideoHolder? = null
    /**
     * True while the user drags the time ruler, so onRateRefresh stops moving the ruler under the
     * finger.
     */
    private var isSeek = false
    /**
     * Set from arguments in onCreate; when present, playback is locked to this one device and the
     * device-list toolbar icon is not added.
     */
    private var deviceId: String? = null
    /**
     * Created lazily and shared across players, so setNewerPlayer can detach it from the old
     * player and attach it to the new one.
     */
    private var recordQueryCallback: QueryCallback? = null

    /**
     * Stops any recording in progress, drops the current window's device from the active set and
     * replays the rest, then clears the ruler segments, the time label and the toolbar title.
     */
    private fun closeCurrent() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackCloseButtonClick")
        currentPlayer?.run {
            if (isRecording) {
                stopRecord()
            }
        }

        conditionVm.currentData.value?.let { video ->
            val activatedDevices = selectVm.currentFeiyanDevices
            activatedDevices.remove(video.device)
            selectVm.play(activatedDevices)
        }
        normalUi?.timeRuler?.setTimePartListAndBackCenter(listOf())
        normalUi?.tvTime?.text = ""
        setCurrentData(null)
    }

    /**
     * Requires recordAdapter and normalUi to be set already, which onCreate and onCreateView
     * ensure before calling this.
     */
    private fun initButtonListeners() {
        recordAdapter!!.run {
            setOnPageEventListener(OnLiveAdapterPageItemEventListener())
            setOnPageItemSolidClickListener(OnLiveAdapterItemSolidClickListener())
        }
        normalUi!!.run {
            container.setAdapter(recordAdapter!!)
            tvClose.onClick {
                closeCurrent()
            }
            tvCurDate.onClick {
                showDateDialog()
            }
            tvRecord.onClick {
                // The record button's selected state is the only record of whether recording is
                // active here; onStartRecord, onEndRecord and onRecordFailed keep it in sync.
                if (normalUi?.tvRecord?.isSelected == true)
                    stopRecord()
                else
                    startRecord()
            }
            tvScreenshot?.onClick { startScreenshot() }
            enlarge.onClick {
                enterFullScreen(container)
            }
            play.onClick { togglePlayState() }
            mute.onClick { togglePlayMute() }
            num.onClick { togglePlaySpeed() }
            timeRuler.setTimeCallBack(OnPlaybackCallback())
        }
    }

    /**
     * Publishes the selected video to RecordVm and titles the toolbar. A sub-item takes its title
     * from the parent device found by mParentEquipmentId, using its name or else its product. Any
     * other device uses its own name or product. A null device, or no name found, falls back to
     * the default title.
     */
    private fun setCurrentData(device: Video.Data?) {
        conditionVm.currentData.value = device
        device?.run {
            val name = if (this.device.isSubItem) {
                val parentId = this.device.mParentEquipmentId
                val parent = selectVm.devices.value?.peekContent()?.find { it.equipmentId == parentId }
                parent?.name ?: parent?.product
            } else this.device.name ?: this.device.product
            setToolBar {
                setTitle(name ?: getString(R.string.recording_playback))
            }
        } ?: setToolBar {
            setTitle(getString(R.string.recording_playback))
        }
    }

    /**
     * Does nothing to the callbacks when the same player is passed again, but always refreshes the
     * play-type label for the current layout.
     */
    private fun setNewerPlayer(new: IVideoView2?) {
        val current = currentPlayer
        if (current != new) {
            if (current is IRecordQueryCallback)
                recordQueryCallback?.run {
                    current.removeQueryResult(this)
                }
            new?.run {
                if (new is IRecordQueryCallback) {
                    if (recordQueryCallback == null) {
                        recordQueryCallback = QueryCallback()
                    }
                    new.addQueryResult(recordQueryCallback!!)
                }
                // Only the normal layout's buttons are synced here; enterFullScreen copies these
                // states into the full-screen layout.
                if (!isFullScreen()) {
                    normalUi?.play?.isSelected = isPlaying
                    normalUi?.mute?.isSelected = !isMute
                }
            }
            player = new
        }
        val info = playTypeText
        if (isFullScreen())
            fullScreenLayout?.playType?.text = info
        else
            normalUi?.playType?.text = info
    }

    /**
     * Needs a selected video first; otherwise it shows a tip and returns. An existing dialog found
     * by tag is reused rather than a second one being created.
     */
    private fun showDateDialog() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackSelectTimeMiddleButtonClick")
        conditionVm.currentData.value ?: run {
            BaseActivity.tipping(this, getString(R.string.please_select_device))
            return
        }
        val fragment =
            childFragmentManager.findFragmentByTag(RecordSelectDialog::class.java.simpleName)
                ?: RecordSelectDialog.newInstance()
        if (fragment is RecordSelectDialog) {
            fragment.show(childFragmentManager)
        }
    }

    /**
     * In full screen, a first tap shows the controls and returns. A later tap while they are shown
     * hides them and, unless the window already holds a Video.Data, opens DeviceSelect2Dialog with
     * the current video id. In the normal layout, a window that holds a Video.Data opens nothing,
     * and DeviceSelectDialog gets the single flag.
     */
    private fun showSelectDialog(single: Boolean, data: Video? = null) {
        if (isFullScreen()) {//设备选择
            fullScreenLayout?.run {
                if (isShowing) {
                    hide()
                    if (data is Video.Data)
                        return
                    if (single)
                        UploadLogWorker.enqueueNewTask(
                            requireContext(),
                            "PlaybackFullScreenSelectDeviceByWindowAddButtonClick"
                        )
                    val tag =
                        childFragmentManager.findFragmentByTag(DeviceSelect2Dialog::class.java.simpleName)
                            ?: DeviceSelect2Dialog.newInstance()
                    tag.arguments =
                        bundleOf("argument1" to conditionVm.currentData.value?.id)
                    if (tag is DialogFragment) {
                        tag.show(
                            childFragmentManager,
                            DeviceSelect2Dialog::class.java.simpleName
                        )
                    }
                } else {//录像控制
                    show()
                    return
                }
            }
        } else {
            if (data is Video.Data)
                return
            if (single)
                UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackSelectDeviceByWindowAddButtonClick")
            else
                UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackSelectDeviceByNaviSelectButtonClick")
            val dialog = childFragmentManager.findFragmentByTag(DeviceSelectDialog::class.java.simpleName) ?: DeviceSelectDialog.newInstance()
            dialog.arguments = bundleOf("argument1" to single)
            if (dialog is DialogFragment) {
                dialog.show(childFragmentManager, DeviceSelectDialog::class.java.simpleName)
            }
        }
    }

    /**
     * Delegates saved-file handling to the data center held by SelectVm.
     */
    override fun handleSaveAction(path: String) {
        selectVm.dataCenter.handleSaveAction(path)
    }

    /**
     * DDMSVodPlayer saves to getMediaSaveDir2. Other players need a preference stored under
     * logAccount; without it the method returns before recording or logging anything.
     */
    private fun startRecord() {
        val dir = if (currentPlayer is DDMSVodPlayer) {
            getMediaSaveDir2()
        } else {
            selectVm.preferences.value[logAccount]?.run {
                getMediaSaveDir(this)
            } ?: return
        }
        super.startRecord(dir)
        if (isFullScreen())
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenRecordVideoButtonClick")
        else
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackRecordVideoButtonClick")
    }

    /**
     * Chooses its directory by the same rules as startRecord, and likewise returns silently when
     * there is no account preference.
     */
    private fun startScreenshot() {
        val dir = if (currentPlayer is DDMSVodPlayer) {
            getMediaSaveDir2()
        } else {
            selectVm.preferences.value[logAccount]?.run {
                getMediaSaveDir(this)
            } ?: return
        }
        super.takeSnapshot(dir)
        if (isFullScreen())
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenScreenshortButtonClick")
        else
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackScreenshortButtonClick")
    }

    /**
     * Opens the recording file list for the current video in the desc_fragment container.
     * allowStateLoss lets the commit run after state is saved, and the tag check keeps repeated
     * taps from stacking duplicate list screens.
     */
    private fun toPlaybackList() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackNaviFragmentButtonClick")
        val current = conditionVm.currentData.value ?: run {
            BaseActivity.tipping(this, getString(R.string.device_no_available))
            return
        }
        val data = VideoData.convert(current)
        val nav = NavHostFragment.newInstance(
            RecordFileListFragment::class.java,
        )
        nav.arguments?.putParcelable("argument1", data)
        parentFragmentManager.commit(allowStateLoss = true) {
            setReorderingAllowed(true)
            setCustomAnimations(R.anim.slide_in,
                R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            val tag = nav.javaClass.simpleName
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                replace(R.id.desc_fragment, nav, tag)
                addToBackStack(null)
            }
        }
    }

    /**
     * Ignored while paused. The speed cycles 1 → 2 → 0.5 → 1, and any other value, such as 1.5,
     * jumps to 2. The new speed is shown only in the layout currently visible.
     */
    private fun togglePlaySpeed() {
        currentPlayer?.run {
            if (!isPlaying)
                return@run
            val speed = when (this.speed) {
                2f -> 0.5f
                0.5f -> 1f
                else -> 2f
            }
            this.speed = speed
            if (isFullScreen())
                fullScreenUi?.currentSpeed = speed
            else
                normalUi?.num?.text = speed.toString()
            if (isFullScreen())
                UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenChangeSpeedButtonClick")
            else
                UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackChangeSpeedButtonClick")
        }
    }

    /**
     * The container must leave mainContent before super reparents it, since a view can have only
     * one parent. Afterwards the play and mute states are copied across and the full-screen speed
     * label is seeded, defaulting to 1 when no player is set.
     */
    override fun enterFullScreen(container: View) {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackToFullScreenButtonClick")
        normalUi?.mainContent?.removeView(container)
        normalUi?.mainContent?.visibility = View.GONE
        super.enterFullScreen(container)
        fullScreenLayout?.play?.isSelected = normalUi!!.play.isSelected
        fullScreenLayout?.mute?.isSelected = normalUi!!.mute.isSelected
        val speed = currentPlayer?.speed ?: 1f
        fullScreenUi?.currentSpeed = speed
    }

    /**
     * Both record and screenshot hide the full-screen controls before acting. showList passes
     * single = false and no data, so it follows the control-toggle path of showSelectDialog.
     */
    override fun onClickListenerSettled() {
        super.onClickListenerSettled()
        fullScreenLayout?.record?.onClick {
            fullScreenLayout?.hide()
            if (fullScreenLayout?.record?.isSelected == true)
                stopRecord()
            else
                startRecord()
        }
        fullScreenLayout?.screenshot?.onClick {
            fullScreenLayout?.hide()
            startScreenshot()
        }
        fullScreenUi?.currentSpeed = currentPlayer?.speed ?: 1f
        fullScreenUi?.tvSpeed?.onClick { togglePlaySpeed() }
        fullScreenLayout?.showList?.onClick { showSelectDialog(false) }
        fullScreenLayout?.showInfo?.onClick {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenStreamInfoButtonClick")
            fullScreenLayout?.toggleInfoShow()
        }
    }

    /**
     * currentType is set to "playback" before any observer runs. The adapter gets a flag telling
     * it whether one fixed device was passed in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = arguments?.getString("argument1")
        selectVm.currentType = "playback"
        recordAdapter = RecordAdapter(!deviceId.isNullOrEmpty())
        lifecycleScope.launch { selectVm.preferences.collect(RecordPreferencesCollector(this@RecordFragment)) }
        // Rebuilds the adapter list whenever the played devices change. Devices already in the
        // adapter keep their existing Video.Data, matched by equipmentId, so their time range
        // survives. New devices get the start and end of the chosen day in their own zone and the
        // current record type. timeInDay and recordType must already hold values.
        selectVm.currentPlayVideos.observe(this) {
            val day = conditionVm.timeInDay.value!!
            val type = conditionVm.recordType.value!!
            val history = recordAdapter?.currentList()?.associateBy { it.id }
            val data = it.map { device ->
                history?.get(device.equipmentId) ?: Video.Data(device,
                    TimeUtil.getZoneStart(day, device.zone),
                    TimeUtil.getZoneEnd(day, device.zone), type)
            }
            recordAdapter?.submitData(data, currentWindow?.selectIndex ?: -1)
        }
        // contentIfNotHandled consumes the event, so a fixed device is applied only once per
        // emitted device list.
        selectVm.devices.observe(this) {
            val devices = it?.contentIfNotHandled
            deviceId?.let { id ->
                devices?.run {
                    selectVm.setOriginDevices(deviceIds = listOf(id), allDevices = devices)
                }
            }
        }
        // observeConditions runs only while the fragment is started and is cancelled on stop, then
        // relaunched on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { observeConditions() }
        }
    }

    /**
     * Creates the controller on the first call and reuses its root afterwards.
     */
    override fun onCreateFullScreenView(): PlayerLayout {
        if (fullScreenUi == null)
            fullScreenUi = RecordController(requireContext())
        return fullScreenUi!!.root
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (normalUi == null) {
            normalUi = RecordUi(inflater.context)
            initButtonListeners()
        }
        return normalUi?.root
    }

    /**
     * The adapter is released before super so its players close while the fragment is still valid.
     */
    override fun onDestroy() {
        recordAdapter?.onRelease()
        super.onDestroy()
    }

    override fun onEndRecord(bitmap: Bitmap?, path: String) {
        super.onEndRecord(bitmap, path)
        normalUi?.tvRecord?.isSelected = false
    }

    /**
     * Moves the player container back into the normal layout. It then resyncs mute, play type and
     * speed, because these may have changed in full screen.
     */
    override fun onFullScreenStopped() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenToSmallButtonClick")
        normalUi?.mainContent?.visibility = View.VISIBLE
        fullScreenLayout?.removeView(normalUi?.container)
        normalUi?.addContainer()

        // A selected mute button means sound is on, so it mirrors isMute == false.
        normalUi?.mute?.isSelected = currentPlayer?.isMute == false
        // Uses the same text source as setNewerPlayer, so both layouts show the same play type.
        normalUi?.playType?.text = playTypeText
        normalUi?.num?.text = (currentPlayer?.speed ?: 1f).toString()
    }

    override fun onPlayCompletion() {
        super.onPlayCompletion()
        normalUi?.play?.isSelected = false
    }

    override fun onPlayError(error: String) {
        super.onPlayError(error)
        normalUi?.play?.isSelected = false
    }

    override fun onPlayReady() {
        super.onPlayReady()
        normalUi?.play?.isSelected = true
    }

    /**
     * Full screen uses the base display. The normal layout shows rate and total in the tip and
     * moves the ruler and time label to the play position, but not while seeking or paused.
     */
    override fun onRateRefresh(rate: Long, totalStr: String) {
        if (isFullScreen())
            super.onRateRefresh(rate, totalStr)
        else {
            normalUi?.playTip?.text = String.format(", Rate:%dkbps , Total:%sMB", rate, totalStr)
            val current = currentPlayer ?: return
            if (isSeek || !current.isPlaying)
                return

            val playTime = current.currentPosition

            // positions past the end of the day are shifted back into it
            val curTime = if (playTime < 0) 0
            else if (playTime > 86399) playTime - 86400
            else playTime
            // A position of 90000 s becomes 90000 - 86400 = 3600; negative positions are pinned to
            // 0.
            normalUi?.timeRuler?.setCurrentTime(curTime)
            normalUi?.tvTime?.text = TimeUtil.getDateToString(curTime)
        }
    }

    /**
     * Clears the record button so the next tap starts a new recording instead of trying to stop
     * one.
     */
    override fun onRecordFailed() {
        super.onRecordFailed()
        normalUi?.tvRecord?.isSelected = false
    }

    /**
     * onStart and onStop call the adapter's restAfter and restBefore as a pair, following the
     * fragment's visibility.
     */
    override fun onStart() {
        super.onStart()
        recordAdapter?.restAfter()
    }

    override fun onStartRecord(path: String) {
        super.onStartRecord(path)
        normalUi?.tvRecord?.isSelected = true
    }

    override fun onStop() {
        super.onStop()
        recordAdapter?.restBefore()
    }

    /**
     * The list icon is added only when no fixed deviceId was given; the videos icon is always
     * added.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBar {
            setTitle(getString(R.string.recording_playback))
            clearEndDrawables()
            if (deviceId.isNullOrEmpty()) {
                addEndIcon(R.drawable.ic_list) {
                    showSelectDialog(false)
                }
            }
            addEndIcon(R.drawable.ic_videos) {
                toPlaybackList()
            }
        }
    }

    /**
     * Logs under the same event names as startRecord, so start and stop share one log name per
     * layout.
     */
    override fun stopRecord() {
        super.stopRecord()
        if (isFullScreen())
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenRecordVideoButtonClick")
        else
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackRecordVideoButtonClick")
    }

    /**
     * Button selection means sound on, so it is set to !mute only after mute() reports success.
     * Example: isMute false gives mute = true, and on success both buttons become unselected. On
     * failure a tip is shown and the buttons stay as they were.
     */
    override fun togglePlayMute() {
        val current = currentPlayer
        current ?: return
        val mute = !current.isMute
        if (current.mute(mute)) {
            normalUi?.mute?.isSelected = !mute
            fullScreenLayout?.mute?.isSelected = !mute
        } else
            BaseActivity.tipping(this, getString(R.string.open_failed))
        if (isFullScreen())
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenVoiceButtonClick")
        else
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackVoiceButtonClick")
    }

    /**
     * The visible button is flipped before the player toggles, and it is not checked against the
     * toggle result.
     */
    override fun togglePlayState() {
        val playBtn = if (isFullScreen()) {
            fullScreenLayout?.play
        } else {
            normalUi?.play
        }
        playBtn?.run {
            isSelected = !isSelected
        }
        currentPlayer?.toggle()
        if (isFullScreen())
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenPlayButtonClick")
        else
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackPlayButtonClick")
    }

    /**
     * Reports 0 when no window has been selected yet.
     */
    override fun getPlayRate() = currentWindow?.bitRate ?: 0L

    /**
     * Bridges adapter page events into the fragment's current-player state.
     */
    inner class OnLiveAdapterPageItemEventListener : OnPageEventListener {
        /**
         * The player and current data are refreshed on every selection, even for the same holder;
         * only the currentWindow assignment is skipped in that case.
         */
        override fun onPageItemSelected(holder: MultiVideoHolder, player: IVideoView2?) {
            setNewerPlayer(player)
            setCurrentData(holder.getItemData(holder.selectIndex))
            if (currentWindow == holder) return
            currentWindow = holder
        }

        override fun onPageItemClicked(videoData: Video?) {
            showSelectDialog(true, videoData)
        }
    }

    inner class OnLiveAdapterItemSolidClickListener : OnPageItemSolidClickListener {
        /**
         * The tap animation runs only when the item sits directly inside a CommonGridView.
         */
        override fun onItemSolidClick(item: TextureFrameLayout, index: Int) {
            val parent = item.parent ?: return
            if (parent is CommonGridView) {
                parent.onChildAnimator(item, index)
            }
        }
    }

    /**
     * Turns the player's record query results into ruler segments. A null or empty result clears
     * the ruler and recenters it.
     */
    inner class QueryCallback : IRecordQueryFinishedCallback {
        override fun onRecordQueryFinished(data: List<RecordInfo>?) {
            if (data.isNullOrEmpty()) {
                normalUi?.timeRuler?.setTimePartListAndBackCenter(listOf())
                return
            }
            // Segment times are made relative to the current video's beginTimeInS, with 0 used
            // when there is no current video. Example: base 1000 and a record running from 4600 to
            // 8200 gives a segment from 3600 to 7200.
            val timeBase = conditionVm.currentData.value?.beginTimeInS ?: 0
            normalUi?.timeRuler?.also {
                val parts = ArrayList<TimeRulerView.TimePart>(data.size)
                for (value in data) {
                    val begin = TimeRulerView.TimePart()
                    begin.setStartTime(value.beginTime - timeBase)
                    begin.setEndTime(value.endTime - timeBase)
                    parts.add(begin)
                }
                it.setTimeParts(parts)
            }
        }
    }

    /**
     * Seeks the current player from gestures on the time ruler.
     */
    inner class OnPlaybackCallback : TimeRulerView.TimeCallBack {
        /**
         * Starting a touch sets isSeek, so rate refreshes stop moving the ruler during the drag.
         */
        override fun onTimeTouchStart() {
            isSeek = true
        }

        /**
         * Only the label follows the drag; the player is not seeked until the time is selected.
         */
        override fun onTimeChanged(newTimeValue: Int) {
            normalUi?.tvTime?.text = TimeUtil.getDateToString(newTimeValue)
        }

        /**
         * The ruler value is in seconds and seekTo takes milliseconds, so 3600 becomes 3600000. A
         * paused player is toggled instead of seeked. isSeek is cleared on every path, including
         * when there is no player.
         */
        override fun onTimeSelected(newTimeValue: Int) {
            val current = currentPlayer ?: run {
                isSeek = false
                return
            }
            if (current.isPlaying) {
                current.seekTo(newTimeValue * 1000L)
            } else {
                current.toggle()
            }
            isSeek = false
        }

        /**
         * Left empty because onTimeSelected already clears isSeek.
         */
        override fun onTimeTouchEnd() {}
    }

    companion object {
        fun newInstance() = RecordFragment()
    }
}
