/*
 * Runs a live-video screen: a LiveAdapter fills a paged grid of player windows inside the normal
 * LiveUI, and a LiveController supplies the full-screen controls. SelectVm observers set up in
 * onCreate push device lists into the adapter. When a window is selected, onWindowToggled makes
 * its player current, updates the toolbar title and closes any open bottom panel. Talk, cloud
 * steps, recording, snapshots and quality changes act on the current player or on LiveVm, and most
 * button presses also enqueue an UploadLogWorker task with an event name. State shared across
 * these paths includes currentWindow, liveVm.playData, qualitySetFlag and playSecond.
 */
package com.minelia.vss.action

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.LiveAdapter
import com.minelia.vss.adapter.MultiVideoHolder
import com.minelia.vss.adapter.OnPageEventListener
import com.minelia.vss.adapter.OnPageItemSolidClickListener
import com.minelia.vss.bean.Video
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.logAccount
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.realplayer.DDMSLivePlayer
import com.minelia.vss.player.taker.ITalk
import com.minelia.vss.ui.LiveController
import com.minelia.vss.ui.LiveUI
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.view.CommonGridView
import com.minelia.vss.view.TextureContainer
import com.minelia.vss.view.TextureFrameLayout
import com.minelia.vss.vm.LiveVm
import com.minelia.vss.vm.SelectVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LiveFragment : Hilt_LiveFragment(), ITalk.OnTalkListener {

    /**
     * Device ids read from "argument1" in onCreate and later handed to selectVm.setOriginDevices.
     * They may be null when the argument is absent.
     */
    private var deviceIds: List<String>? = null
    private val selectVm by viewModels<SelectVm>()
    private val liveVm by viewModels<LiveVm>()
    /**
     * Created once per fragment instance and attached to normalUi.container in
     * initButtonListeners. onDestroy releases it before super.onDestroy.
     */
    internal val liveAdapter = LiveAdapter()
    /**
     * Built only once in onCreateView, so a recreated view reuses the same LiveUI root and its
     * listeners.
     */
    internal var normalUi: LiveUI? = null
    private var fullScreenUi: LiveController? = null
    /**
     * The grid window last reported as selected. onWindowToggled compares against it to skip
     * redundant panel cleanup.
     */
    private var currentWindow: MultiVideoHolder? = null
    /**
     * True while the current window's stream differs from liveAdapter.highDefinition.
     * toggleQuality flips it, and a page change resets it to false.
     */
    private var qualitySetFlag = false
    /**
     * Held as one instance so the adapter always receives the same render callback object.
     */
    private val renderCallback = OnPlayerRenderListener()

    /**
     * Runs each time the adapter reports a selected window, including a re-selection of the same
     * one.
     */
    private fun onWindowToggled(
        holder: MultiVideoHolder,
        player: IVideoView2?
    ) {
        // Talking is bound to the previous window's device, so it is stopped before the current
        // player changes.
        if (liveVm.isTalking()) {
            tipping(this@LiveFragment, getString(R.string.talk_close))
            liveVm.stopTalk()
        }
        // Called before the same-holder check, so the title and button states refresh even when
        // the holder has not changed.
        setNewerPlayer(player)
        if (currentWindow == holder) return
        currentWindow = holder
        // The cloud, output and favorite panels (tags fragmentTag2, fragmentTag3 and fragmentTag4)
        // belong to the old window's device. They are all removed in one transaction, and their
        // toolbar buttons are deselected.
        val transaction = childFragmentManager.beginTransaction()
        var fragment = childFragmentManager.findFragmentByTag("fragmentTag2")
        if (fragment != null && fragment.isAdded) {
            transaction.remove(fragment)
            normalUi?.tvCloud?.isSelected = false
        }
        fragment = childFragmentManager.findFragmentByTag("fragmentTag3")
        if (fragment != null && fragment.isAdded) {
            transaction.remove(fragment)
            normalUi?.tvOutput?.isSelected = false
        }
        fragment = childFragmentManager.findFragmentByTag("fragmentTag4")
        if (fragment != null && fragment.isAdded) {
            transaction.remove(fragment)
            normalUi?.tvCollector?.isSelected = false
        }
        // commitAllowingStateLoss lets this run from an adapter callback even after the fragment's
        // state has been saved.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Undoes the paused state that onRateRefresh sets after 600 ticks. It calls restAfter, hides
     * the "ten" overlay in whichever mode is active, and restarts the counter.
     */
    private fun restore() {
        liveAdapter.restAfter()
        if (isFullScreen()) {
            fullScreenUi?.ten?.visibility = View.GONE
        } else {
            normalUi?.ten?.visibility = View.GONE
        }
        playSecond = 0
    }

    /**
     * Acts only when the device id changes, so repeated selections of the same source leave the
     * toolbar alone.
     */
    private fun setCurrentTitle(data: Video.Data?) {
        if (liveVm.playData?.id != data?.id) {
            liveVm.playData = data
            if (data != null) {
                // A sub-item has no title of its own here. The title is looked up from its parent
                // device in selectVm.devices, using name first and then product. If no parent
                // matches, the title falls back to the live_video string.
                val deviceName: String? = if (data.device.isSubItem) {
                    val pId = data.device.mParentEquipmentId
                    selectVm.devices.value?.peekContent()?.find { it.equipmentId == pId }?.let {
                        it.name ?: it.product
                    }
                } else {
                    data.device.name ?: data.device.product
                }
                setToolBar {
                    setTitle(deviceName ?: getString(R.string.live_video))
                }
            } else {
                setToolBar {
                    setTitle(getString(R.string.live_video))
                }
            }
        }
    }

    /**
     * Swaps the base class's player only when the instance differs. The play-type label is
     * refreshed on every call.
     */
    private fun setNewerPlayer(newPlayer: IVideoView2?) {
        val isNewPlayer = currentPlayer != newPlayer
        when {
            isNewPlayer -> {
                player = newPlayer
                setCurrentTitle(newPlayer?.source)
                if (newPlayer != null && !isFullScreen()) {
                    // The play button is selected while playing. The mute button is selected when
                    // sound is on, which is why isMute is inverted.
                    normalUi?.play?.isSelected = newPlayer.isPlaying
                    normalUi?.mute?.isSelected = !newPlayer.isMute
                }
            }
        }
        val sequence = playTypeText
        if (isFullScreen()) {
            fullScreenLayout?.playType?.text = sequence
        } else {
            normalUi?.playType?.text = sequence
        }
    }

    /**
     * Acts as a toggle: the first tap puts CloudFragment into desc_fragment, and a second tap
     * while it is added removes it. Opening it deselects the output and favorite buttons, because
     * all three panels share one container.
     */
    private fun showCloudDialog() {
        val data = liveVm.playData
        if (data == null) {
            tipping(this, getString(R.string.device_no_available))
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        var fragment = childFragmentManager.findFragmentByTag("fragmentTag2")
        // An existing tagged instance is reused. Its arguments are overwritten with the current
        // device id before the transaction runs.
        if (fragment == null) fragment = CloudFragment.newInstance()
        fragment.arguments = bundleOf("argument1" to data.id)
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out)
        if (!fragment.isAdded) {
            transaction.replace(R.id.desc_fragment, fragment, "fragmentTag2")
            normalUi?.tvCloud?.isSelected = true
            normalUi?.tvOutput?.isSelected = false
            normalUi?.tvCollector?.isSelected = false
        } else {
            transaction.remove(fragment)
            normalUi?.tvCloud?.isSelected = false
        }
        transaction.commit()
    }

    /**
     * The permission request itself decides the path: granted leads to inTalk, and denied leads to
     * showSettingForAudio through the requestAudio callback.
     */
    private fun showDescriptionForAudio() {
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
        requestAudio.launch(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Same toggle pattern as showCloudDialog, but with FavoritesFragment2 under fragmentTag4 and
     * the collector button.
     */
    private fun showFavoriteDialog() {
        val data = liveVm.playData
        if (data == null) {
            tipping(this, getString(R.string.device_collect_no_avaliable))
            return
        }
        val emptyTransaction = childFragmentManager.beginTransaction()
        val transaction = childFragmentManager.beginTransaction()
        var fragment = childFragmentManager.findFragmentByTag("fragmentTag4")
        if (fragment == null) fragment = FavoritesFragment2.newInstance()
        fragment.arguments = bundleOf("argument1" to data.id)
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out)
        if (!fragment.isAdded) {
            transaction.replace(R.id.desc_fragment, fragment, "fragmentTag4")
            normalUi?.tvCollector?.isSelected = true
            normalUi?.tvCloud?.isSelected = false
            normalUi?.tvOutput?.isSelected = false
        } else {
            transaction.remove(fragment)
            normalUi?.tvCollector?.isSelected = false
        }
        transaction.commit()
        emptyTransaction.commit()
    }

    /**
     * Same toggle pattern, with OutputFragment under fragmentTag3. It receives the parent
     * equipment id and the parent's name. The name is null when selectVm.devices has no match or
     * has not loaded yet.
     */
    private fun showOutputDialog() {
        val data = liveVm.playData
        if (data == null) {
            tipping(this, getString(R.string.device_no_available))
            return
        }
        val emptyTransaction = childFragmentManager.beginTransaction()
        val transaction = childFragmentManager.beginTransaction()
        var fragment = childFragmentManager.findFragmentByTag("fragmentTag3")
        if (fragment == null) fragment = OutputFragment.newInstance()
        val pId = data.device.mParentEquipmentId
        val parent = selectVm.devices.value?.peekContent()
            ?.find { it.equipmentId == pId }
            ?.name
        fragment.arguments = bundleOf("argument1" to pId, "argument2" to parent)
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out)
        if (!fragment.isAdded) {
            transaction.replace(R.id.desc_fragment, fragment, "fragmentTag3")
            normalUi?.tvOutput?.isSelected = true
            normalUi?.tvCloud?.isSelected = false
            normalUi?.tvCollector?.isSelected = false
        } else {
            transaction.remove(fragment)
            normalUi?.tvOutput?.isSelected = false
        }
        transaction.commit()
        emptyTransaction.commit()
    }

    /**
     * isSelect is true for a tap on a window's add button and false for the list icon. The flag
     * picks the logged event name and, in normal mode, is passed to DeviceSelectDialog.
     */
    private fun showSelectDialog(isSelect: Boolean, data: Video? = null) {
        if (isFullScreen()) {
            // In full screen the first tap only reveals the control overlay. A tap while it is
            // showing hides it, and opens DeviceSelect2Dialog only when the item is not a
            // Video.Data.
            if (fullScreenLayout?.isShowing == true) {
                fullScreenLayout?.hide()
                if (data == null || data !is Video.Data) {
                    if (isSelect) {
                        UploadLogWorker.enqueueNewTask(
                            requireContext(),
                            "PlayFullScreenSelectDeviceByWindowAddButtonClick"
                        )
                    } else {
                        UploadLogWorker.enqueueNewTask(
                            requireContext(),
                            "PlayFullScreenSelectDeviceByNaviSelectButtonClick"
                        )
                    }
                    var fragment =
                        childFragmentManager.findFragmentByTag(DeviceSelect2Dialog::class.java.simpleName)
                    if (fragment == null) fragment = DeviceSelect2Dialog.newInstance()
                    // data here is either null or a non-Data Video, so the id passed may be null.
                    fragment.arguments = bundleOf("argument1" to data?.id)
                    if (fragment is DialogFragment) {
                        fragment.show(
                            childFragmentManager,
                            DeviceSelect2Dialog::class.java.simpleName
                        )
                    }
                }
            } else {
                fullScreenLayout?.show()
            }
        } else {
            // A window that already holds a Video.Data opens nothing in normal mode. Only empty
            // windows or the list icon reach the selection dialog.
            if (data != null && data is Video.Data) return
            if (isSelect) {
                UploadLogWorker.enqueueNewTask(
                    requireContext(),
                    "PlaySelectDeviceByWindowAddButtonClick"
                )
            } else {
                UploadLogWorker.enqueueNewTask(
                    requireContext(),
                    "PlaySelectDeviceByNaviSelectButtonClick"
                )
            }
            var fragment =
                childFragmentManager.findFragmentByTag(DeviceSelectDialog::class.java.simpleName)
            if (fragment == null) fragment = DeviceSelectDialog.newInstance()
            fragment.arguments = bundleOf("argument1" to isSelect)
            if (fragment is DialogFragment) {
                fragment.show(childFragmentManager, DeviceSelectDialog::class.java.simpleName)
            }
        }
    }

    /**
     * Like requestAudio, this launcher is registered as a property initializer, which satisfies
     * AndroidX's rule that launchers are registered before the fragment is created. When the user
     * returns from app settings, the permission is requested again.
     */
    @Suppress("PrivatePropertyName")
    @SuppressLint("InlinedApi")
    private val toSettingForAudio =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            requestAudio.launch(Manifest.permission.RECORD_AUDIO)
        }

    /**
     * Entry point for talking, launched from the chat button through showDescriptionForAudio.
     */
    @Suppress("PrivatePropertyName")
    internal val requestAudio = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGrant ->
        if (isGrant) {
            inTalk()
        } else {
            showSettingForAudio()
        }
    }

    /**
     * On API 23 and above, the settings prompt appears only when the system would not show a
     * rationale. In that case another request would not prompt the user, so the dialog offers the
     * app details settings page instead.
     */
    private fun showSettingForAudio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                // An existing MsgTipDialog under the same tag is reused, so repeated denials do
                // not stack dialogs.
                val dialog =
                    childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                        ?: MsgTipDialog.newInstance(
                            getString(R.string.talk_need_audio)
                        )
                if (dialog is MsgTipDialog) {
                    dialog.onConfirmed {
                        toSettingForAudio.launch(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                                Uri.fromParts(
                                    "package",
                                    context?.packageName,
                                    null
                                )
                            )
                        )
                    }.show(childFragmentManager)
                }
            }
        }
    }

    /**
     * Toggles talking: an active session is stopped, otherwise a session starts for the current
     * playData. With no playData, only a tip is shown.
     */
    private fun inTalk() {
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayFullScreenTalkButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayTalkButtonClick")
        }
        val playData = liveVm.playData
        when {
            liveVm.isTalking() -> {
                liveVm.stopTalk()
                tipping(this@LiveFragment, getString(R.string.talk_close))
            }
            playData != null -> {
                liveVm.startTalk(playData, this@LiveFragment)
                tipping(this@LiveFragment, getString(R.string.talk_open))
            }
            else -> {
                tipping(this@LiveFragment, getString(R.string.device_no_available))
            }
        }
    }

    /**
     * A DDMSLivePlayer records into getMediaSaveDir2(). Other players need the logAccount
     * preference from the collected preferences. If that preference is missing, the method returns
     * before recording or logging anything.
     */
    private fun startRecord() {
        val parent = when (currentPlayer) {
            is DDMSLivePlayer -> {
                getMediaSaveDir2()
            }
            else -> {
                selectVm.preferences.value.get(logAccount)?.let { getMediaSaveDir(it) } ?: return
            }
        }
        super.startRecord(parent)
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayFullScreenRecordVideoButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayRecordVideoButtonClick")
        }
    }

    /**
     * Chooses the directory the same way as startRecord, then delegates to the base takeSnapshot.
     */
    private fun startScreenshot() {
        val parent = when (currentPlayer) {
            is DDMSLivePlayer -> {
                getMediaSaveDir2()
            }
            else -> {
                selectVm.preferences.value.get(logAccount)?.let { getMediaSaveDir(it) } ?: return
            }
        }
        super.takeSnapshot(parent)
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayFullScreenScreenshortButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayScreenshortButtonClick")
        }
    }

    /**
     * Opens RecordFragment through NavHostActivity, passing the current device id as "argument1".
     */
    private fun toPlayback() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlayToPlaybackButtonClick")
        val playData = liveVm.playData
        when {
            playData == null -> tipping(this@LiveFragment, getString(R.string.device_no_found))
            else -> {
                NavHostActivity.start(context, RecordFragment::class.java) {
                    it.putExtra("argument1", playData.id)
                }
            }
        }
    }

    /**
     * Any recording on the current player is stopped before the adapter changes its window layout.
     * The count button then shows the adapter's new windowCount.
     */
    private fun togglePlayWindow() {
        if (currentPlayer?.isRecording == true) {
            currentPlayer?.stopRecord()
        }
        liveAdapter.toggleWindows()
        normalUi?.num?.text = liveAdapter.windowCount.toString()
    }

    /**
     * Flips the current window between the adapter default and its opposite. For example, with
     * highDefinition true, the first tap sees the flag false, so the window and the button get
     * false and the flag becomes true. The second tap sees the flag true, so both return to true
     * and the flag becomes false.
     */
    private fun toggleQuality() {
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayFullScreenDefinitionButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayDefinitionButtonClick")
        }
        val highDefinition = liveAdapter.highDefinition
        when {
            qualitySetFlag -> {
                when {
                    isFullScreen() -> fullScreenUi?.setSteam(highDefinition)
                    else -> normalUi?.setSteam(highDefinition)
                }
                currentWindow?.toggleQuality(highDefinition)
            }
            else -> {
                when {
                    isFullScreen() -> fullScreenUi?.setSteam(!highDefinition)
                    else -> normalUi?.setSteam(!highDefinition)
                }
                currentWindow?.toggleQuality(!highDefinition)
            }
        }
        qualitySetFlag = !qualitySetFlag
    }

    /**
     * Copies the normal play and mute selection into the full-screen layout. The stream label is
     * derived from qualitySetFlag the same way toggleQuality left it.
     */
    override fun enterFullScreen(container: View) {
        super.enterFullScreen(container)
        UploadLogWorker.enqueueNewTask(requireContext(), "PlayToFullScreenButtonClick")
        fullScreenLayout?.play?.isSelected = normalUi?.play?.isSelected ?: false
        fullScreenLayout?.mute?.isSelected = normalUi?.mute?.isSelected ?: false
        val highDefinition = liveAdapter.highDefinition
        when {
            qualitySetFlag -> fullScreenUi?.setSteam(!highDefinition)
            else -> fullScreenUi?.setSteam(highDefinition)
        }
    }

    /**
     * Binds the full-screen controls. It relies on the base class having created fullScreenLayout
     * and on fullScreenUi from onCreateFullScreenView.
     */
    override fun onClickListenerSettled() {
        super.onClickListenerSettled()
        fullScreenLayout?.showList?.onClick { showSelectDialog(false) }
        fullScreenUi?.tvReturn?.onClick {
            activity?.finish()
        }
        fullScreenUi?.restore?.onClick {
            restore()
        }
        fullScreenUi?.chat?.onClick {
            inTalk()
        }
        fullScreenUi?.quality?.onClick {
            toggleQuality()
        }

        // Maps the touch value to an index: 1→0, 2→1, 4→2, 7→3, 5→4, 6→5, 8→6, 9→7. Any other
        // value leaves i at -1 and sends no command. The call is skipped entirely when there is no
        // playData.
        fullScreenUi?.step?.setOnTouchValueListener { direct ->
            liveVm.playData?.id?.let { id ->
                var i = -1
                when (direct) {
                    1 -> {
                        i = 0
                    }
                    2 -> {
                        i = 1
                    }
                    4 -> {
                        i = 2
                    }
                    7 -> {
                        i = 3
                    }
                    5 -> {
                        i = 4
                    }
                    6 -> {
                        i = 5
                    }
                    8 -> {
                        i = 6
                    }
                    9 -> {
                        i = 7
                    }
                }
                if (i >= 0) liveVm.cloud(id, i, 1, 0)
            }
        }

        // The overlay is hidden first. The record button's selected state decides between stopping
        // and starting.
        fullScreenLayout?.record?.onClick {
            fullScreenLayout?.hide()
            val selected = fullScreenLayout?.record?.isSelected ?: false
            when {
                selected -> stopRecord()
                else -> startRecord()
            }
        }
        fullScreenLayout?.screenshot?.onClick {
            fullScreenLayout?.hide()
            startScreenshot()
        }
        fullScreenLayout?.showInfo?.onClick {
            UploadLogWorker.enqueueNewTask(
                requireContext(),
                "PlayFullScreenStreamInfoButtonClick"
            )
            fullScreenLayout?.toggleInfoShow()
        }
    }

    /**
     * Reads the launch arguments: "argument1" holds the device ids, "argument2" the initial play
     * count and "argument3" the check flag. It then wires the SelectVm streams that drive the
     * grid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceIds = arguments?.getStringArrayList("argument1")
        val initPlayNum = arguments?.getInt("argument2") ?: 0
        val isCheck = arguments?.getBoolean("argument3") ?: false
        selectVm.currentPlayVideos.observe(this) { videos ->
            val selectIndex = currentWindow?.selectIndex ?: -1
            // A positive index is only kept while that window still holds data
            val index =
                if (selectIndex > 0 && currentWindow?.getItemData(selectIndex) == null) -1 else selectIndex
            // Each device becomes a Video.Data, and the adapter keeps the chosen index selected
            // when it is still valid.
            liveAdapter.submitData(
                videos.map { device -> Video.Data(device) },
                index
            )
        }
        // contentIfNotHandled lets each devices event seed setOriginDevices only once, even when
        // the observer fires again.
        selectVm.devices.observe(this) { event ->
            event?.contentIfNotHandled?.let { devices ->
                selectVm.setOriginDevices(initPlayNum, isCheck, deviceIds, devices)
            }
        }
        selectVm.currentType = "preview"
        // The preferences flow stays collected for the fragment's lifetime; startRecord and
        // startScreenshot read its current value.
        lifecycleScope.launch {
            selectVm.preferences.collect(PreferencesCollector(this@LiveFragment))
        }
    }

    /**
     * Created lazily and reused on later full-screen entries, so the listeners bound in
     * onClickListenerSettled stay attached to the same controller.
     */
    override fun onCreateFullScreenView(): PlayerLayout {
        if (fullScreenUi == null) {
            fullScreenUi = LiveController(requireContext())
        }
        return fullScreenUi!!.root
    }

    /**
     * Listeners are bound only when the LiveUI is first built, because a reused LiveUI already
     * carries them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (normalUi == null) {
            normalUi = LiveUI(inflater.context)
            initButtonListeners()
        }
        return normalUi?.root
    }

    /**
     * The adapter is released before super.onDestroy. The device state is refreshed from the
     * original list, talk resources are freed, and both permission launchers are unregistered.
     */
    override fun onDestroy() {
        liveAdapter.onRelease()
        super.onDestroy()
        selectVm.dataCenter.refreshState(selectVm.originDevices)
        liveVm.releaseTalkSource()
        requestAudio.unregister()
        toSettingForAudio.unregister()
    }

    override fun onEndRecord(bitmap: Bitmap?, path: String) {
        super.onEndRecord(bitmap, path)
        normalUi?.tvRecord?.isSelected = false
    }

    /**
     * Moves the shared grid container back from the full-screen layout into the normal UI. Mute,
     * play type and stream labels are then resynced, because they may have changed while in full
     * screen.
     */
    override fun onFullScreenStopped() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlayUnfullScreenButtonClick")
        fullScreenLayout?.removeView(normalUi!!.container)
        normalUi?.addContainer()
        // Selected means sound is on, matching setNewerPlayer and togglePlayMute.
        normalUi?.mute?.isSelected = currentPlayer?.isMute == false
        normalUi?.playType?.text = playTypeText
        val highDefinition = liveAdapter.highDefinition
        when {
            qualitySetFlag -> normalUi?.setSteam(!highDefinition)
            else -> normalUi?.setSteam(highDefinition)
        }
    }

    /**
     * While talking, back is consumed and a confirm dialog appears. Confirming only stops the
     * talk, so the user must press back again to leave.
     */
    override fun onInterceptBackDispatcher(): Boolean {
        if (liveVm.isTalking()) {
            val dialog =
                childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(getString(R.string.talking_back))
            if (dialog is MsgTipDialog) {
                dialog.onConfirmed {
                    liveVm.stopTalk()
                    tipping(this@LiveFragment, getString(R.string.talk_close))
                }.show(childFragmentManager)
            }
            return true
        }
        return super.onInterceptBackDispatcher()
    }

    override fun onPlayCompletion() {
        super.onPlayCompletion()
        normalUi?.play?.isSelected = false
    }

    override fun onPlayReady() {
        super.onPlayReady()
        normalUi?.play?.isSelected = true
    }

    /**
     * Counts onRateRefresh calls since the last restore. Only restore resets it.
     */
    private var playSecond: Int = 0

    /**
     * In full screen the base class shows the rate. Otherwise it is written into playTip, for
     * example ", Rate:512kbps , Total:3.2MB" for rate 512 and totalStr "3.2".
     */
    override fun onRateRefresh(rate: Long, totalStr: String) {
        if (isFullScreen()) {
            super.onRateRefresh(rate, totalStr)
        } else {
            normalUi?.playTip?.text = String.format(", Rate:%dkbps , Total:%sMB", rate, totalStr)
        }
        // On the 600th call, restBefore runs and the "ten" overlay appears. Until restore resets
        // the counter, every further call also meets the condition.
        if (++playSecond >= 600) {
            liveAdapter.restBefore()
            when {
                isFullScreen() -> fullScreenUi?.ten?.visibility = View.VISIBLE
                else -> normalUi?.ten?.visibility = View.VISIBLE
            }
        }
    }

    override fun onRecordFailed() {
        super.onRecordFailed()
        normalUi?.tvRecord?.isSelected = false
    }

    /**
     * onStart and onStop pair restAfter with restBefore, the same pair that restore and the
     * 600-tick limit use.
     */
    override fun onStart() {
        super.onStart()
        liveAdapter.restAfter()
    }

    override fun onStartRecord(path: String) {
        super.onStartRecord(path)
        normalUi?.tvRecord?.isSelected = true
    }

    override fun onStop() {
        super.onStop()
        liveAdapter.restBefore()
    }

    /**
     * Called by the talk source through ITalk.OnTalkListener. Both layouts are updated, since
     * either may be visible.
     */
    override fun onTalkStart() {
        normalUi?.tvChat?.isSelected = true
        fullScreenUi?.chat?.isSelected = true
    }

    /**
     * A non-null error is shown as a tip after the chat buttons are cleared.
     */
    override fun onTalkStop(error: String?) {
        normalUi?.tvChat?.isSelected = false
        fullScreenUi?.chat?.isSelected = false
        error?.let { tipping(this@LiveFragment, it) }
    }

    /**
     * Sets the default toolbar title and replaces any end icons with a single list icon that opens
     * the selection dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBar {
            setTitle(getString(R.string.live_video))
            clearEndDrawables()
            addEndIcon(R.drawable.ic_list) {
                showSelectDialog(false)
            }
        }
    }

    override fun stopRecord() {
        super.stopRecord()
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayFullScreenRecordVideoButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayRecordVideoButtonClick")
        }
    }

    /**
     * Acts only while the player is playing. b is the requested mute state. For example, if the
     * player is unmuted, b is true, and on success both mute buttons become unselected, meaning
     * sound off. A failed mute call only shows a tip, and the event is logged either way.
     */
    override fun togglePlayMute() {
        currentPlayer?.takeIf { it.isPlaying }?.let { player ->
            val b = !player.isMute
            if (player.mute(b)) {
                normalUi?.mute?.isSelected = !b
                fullScreenLayout?.mute?.isSelected = !b
            } else {
                tipping(this@LiveFragment, getString(R.string.open_failed))
            }
            when {
                isFullScreen() -> UploadLogWorker.enqueueNewTask(
                    requireContext(),
                    "PlayFullScreenVoiceButtonClick"
                )
                else -> UploadLogWorker.enqueueNewTask(requireContext(), "PlayVoiceButtonClick")
            }
        }
    }

    override fun togglePlayState() {
        currentPlayer?.toggle()
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayFullScreenPlayButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayPlayButtonClick")
        }
    }

    /**
     * Returns 0 when no window has been selected yet.
     */
    override fun getPlayRate(): Long = currentWindow?.bitRate ?: 0

    override fun handleSaveAction(path: String) {
        selectVm.dataCenter.handleSaveAction(path)
    }

    companion object {
        fun newInstance() = LiveFragment()
    }

    /**
     * Runs the child animation only when the tapped item sits directly inside a CommonGridView.
     */
    inner class OnLiveAdapterItemSolidClickListener : OnPageItemSolidClickListener {
        override fun onItemSolidClick(item: TextureFrameLayout, index: Int) {
            item.parent?.let { layout ->
                if (layout is CommonGridView) {
                    layout.onChildAnimator(item, index)
                }
            }
        }
    }

    /**
     * A page change resets any per-window quality override back to the adapter default and stops
     * recording on the current player.
     */
    inner class OnPageChangedListener : TextureContainer.OnPageChangedListener {
        override fun onPageChanged() {
            currentPlayer?.also { player ->
                when {
                    qualitySetFlag -> {
                        qualitySetFlag = false
                        val highDefinition = liveAdapter.highDefinition
                        normalUi?.setSteam(highDefinition)
                        fullScreenUi?.setSteam(highDefinition)
                    }
                }
                if (player.isRecording) {
                    player.stopRecord()
                }
            }
        }
    }

    /**
     * When the adapter reports the first rendered frame, the player is passed to liveVm.snap.
     */
    inner class OnPlayerRenderListener : LiveAdapter.OnRenderFirstListener {
        override fun onRenderFirst(player: IVideoView2) {
            liveVm.snap(player)
        }
    }

    /**
     * An item click opens the selection dialog with isSelect set to true. A page selection is
     * routed to onWindowToggled.
     */
    inner class OnLiveAdapterPageItemEventListener : OnPageEventListener {
        override fun onPageItemClicked(data: Video?) {
            showSelectDialog(true, data)
        }

        override fun onPageItemSelected(
            holder: MultiVideoHolder,
            player: IVideoView2?
        ) {
            onWindowToggled(holder, player)
        }
    }

    /**
     * Called once from onCreateView after normalUi is built. It attaches the adapter, its three
     * listeners and every normal-mode button.
     */
    private fun initButtonListeners() {
        liveAdapter.setOnPageEventListener(OnLiveAdapterPageItemEventListener())
        liveAdapter.setOnPageItemSolidClickListener(OnLiveAdapterItemSolidClickListener())
        liveAdapter.setOnRenderCallback(renderCallback)
        normalUi?.container?.setAdapter(liveAdapter)
        normalUi?.tvPlayback?.onClick {
            toPlayback()
        }
        normalUi?.tvOutput?.onClick {
            showOutputDialog()
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayOutSwitchButtonClick")
        }
        normalUi?.tvChat?.onClick {
            showDescriptionForAudio()
        }
        normalUi?.tvCloud?.onClick {
            showCloudDialog()
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayPTZButtonClick")
        }
        normalUi?.tvCollector?.onClick {
            showFavoriteDialog()
            UploadLogWorker.enqueueNewTask(requireContext(), "PlayCollectButtonClick")
        }
        normalUi?.tvReturn?.onClick {
            activity?.finish()
        }
        normalUi?.tvQuality?.onClick {
            toggleQuality()
        }
        normalUi?.tvRecord?.onClick {
            // The record button's own selected state, set in onStartRecord and cleared in
            // onEndRecord or onRecordFailed, decides the action.
            val selected = normalUi?.tvRecord?.isSelected ?: false
            when {
                selected -> stopRecord()
                else -> startRecord()
            }
        }
        normalUi?.tvScreenshot?.onClick {
            startScreenshot()
        }
        normalUi?.enlarge?.onClick {
            // The grid container itself moves into full screen, and onFullScreenStopped moves it
            // back.
            enterFullScreen(normalUi!!.container)
        }
        normalUi?.restore?.onClick {
            restore()
        }
        normalUi?.num?.onClick {
            togglePlayWindow()
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaySelectWindowCountButtonClick")
        }
        normalUi?.play?.onClick {
            togglePlayState()
        }
        normalUi?.mute?.onClick {
            togglePlayMute()
        }
        normalUi?.container?.setOnPageListener(OnPageChangedListener())
    }
}
