/*
 * Shows one event at a time from one of two event lists held by EventDescVm, and offers
 * previous/next stepping, deletion and jumps to live or playback screens. Parsed arguments set the
 * view model's from mode, and the mode decides which buttons show. The view model publishes the
 * current item through eventItem1 or eventItem2; each setCurrentEvent overload renders it, marks
 * it read and writes it back into its list. In notice mode the device is first found by iotId or
 * IP, and the view model is asked for its event. Delete results arrive through a flow that removes
 * the item and moves to a neighbour or closes.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.Event2
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.ext.FragmentExt.setToolBar
import com.minelia.vss.ext.ViewExt.loadImage
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.main.setEventAlarmList
import com.minelia.vss.main.setEventDeviceList
import com.minelia.vss.ui.EventDescUi
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.vm.EventDescVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.io.File

@AndroidEntryPoint
class EventDescFragment : Hilt_EventDescFragment(), IFragmentCallback {

    internal val eventDescVm by viewModels<EventDescVm>()
    /**
     * Null until onCreateView builds it, so on first creation the ui?. calls in onCreate change
     * nothing; onCreateView applies the same visibility rules when it builds the views.
     */
    private var ui: EventDescUi? = null
    /**
     * Device matched by the last notice lookup; each lookup resets it to null first.
     */
    private var equipment: Equipment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.EMPTY stands in when no arguments were set, so parseIntent always receives a
        // bundle.
        val bundle = arguments ?: Bundle.EMPTY
        eventDescVm.parseIntent(bundle)

        // Any from value other than these three changes no visibility; fromNotice also starts the
        // device lookup at once.
        when (eventDescVm.from) {
            EventDescVm.fromAlert -> {
                ui?.bnDelete?.visibility = View.VISIBLE
                ui?.ivCover?.visibility = View.VISIBLE
            }

            EventDescVm.fromState -> {
                ui?.bnDelete?.visibility = View.GONE
                ui?.ivCover?.visibility = View.GONE
            }

            EventDescVm.fromNotice -> {
                ui?.bnPrevious?.visibility = View.GONE
                ui?.bnNext?.visibility = View.GONE
                setCurrentEvent()
            }
        }

        // Both observers use the fragment, not its view, as owner, so they stay active until
        // onDestroy and render every emission.
        eventDescVm.eventItem1.observe(this) {
            setCurrentEvent(it)
        }
        eventDescVm.eventItem2.observe(this) {
            setCurrentEvent(it)
        }
        // Collection runs in the fragment's lifecycleScope, so it lasts as long as the fragment
        // does.
        lifecycleScope.launch {
            eventDescVm.deleteResult.collectLatest {
                if (it) {
                    BaseActivity.tipping(this@EventDescFragment, getString(R.string.event_all_delete_success))
                    // Captured before removal because scrollTo may move currentIndex. For example,
                    // deleting index 2 of three events leaves size 2, so the check below takes the
                    // previous-event branch.
                    val index = eventDescVm.currentIndex
                    eventDescVm.events1?.run {
                        beginBatchedUpdates()
                        removeItemAt(index)
                        endBatchedUpdates()
                    }

                    // The item that followed the deleted one now sits at index, so it is shown.
                    eventDescVm.scrollTo(0)

                    // If no item sits at index, there was no next event, so try the previous
                    // one. If that leaves currentIndex unchanged, no neighbour is left, so the
                    // screen closes itself through the back dispatcher.
                    if (index >= (eventDescVm.events1?.size() ?: 0)) {
                        eventDescVm.scrollTo(-1)
                        if (index == eventDescVm.currentIndex) {
                            activity?.onBackPressedDispatcher?.onBackPressed()
                        }
                    }
                } else {
                    BaseActivity.tipping(this@EventDescFragment, getString(R.string.delete_fail))
                }
            }
        }
    }

    /**
     * Renders an Event item: cover image, description, button states, then marks it read and
     * stores it back at currentIndex.
     */
    private fun setCurrentEvent(item: Event.EventItem) {
        val device = item.device
        // Network devices take their cover from a local file. eventId is divided by 1000 with
        // integer division, so 1700000000123 gives the name part 1700000000.
        if (device is NetDevice) {
            // A non-numeric eventId throws inside toLong, and the empty catch then leaves the
            // cover image untouched.
            try {
                // file is null when the item has no eventData or the cover file does not exist,
                // and loadImage then gets null along with the no_data drawable.
                val file = if (item.eventData != null) {
                    File(
                        FileUtil.getIntelligentAlarmCoverFileDir(requireContext()),
                        FileUtil.getCoverFileName((item.eventId.toLong() / 1000).toString())
                    ).takeIf { it.exists() }
                } else {
                    null
                }
                ui?.ivCover?.run {
                    loadImage(file, R.drawable.no_data)
                }
            } catch (_: Exception) {

            }
        } else {
            // Other device types load their cover from the event's picture URL.
            ui?.ivCover?.run {
                loadImage(item.eventPicUrl, R.drawable.no_data)
            }
        }

        ui?.tvDesc?.run {
            // Gateways use the format with the extra nickname argument. In both formats the device
            // name falls back to the product when the name is null.
            text = if (item.device?.isGateWay == true) {
                String.format(
                    getString(R.string.event_desc_placeholder),
                    item.device?.name ?: item.device?.product,
                    item.nickname,
                    item.type,
                    item.descTime,
                    getString(R.string.device_event_alarm)
                )
            } else {
                String.format(
                    getString(R.string.event_desc_placeholder2),
                    item.device?.name ?: item.device?.product,
                    item.type,
                    item.descTime,
                    getString(R.string.device_event_alarm)
                )
            }
        }

        ui?.bnPrevious?.isEnabled = eventDescVm.scrollToPreviousEnable
        ui?.bnNext?.isEnabled = eventDescVm.scrollToNextEnableForEvent1
        // Delete is enabled only when isOwner is true; a null device or null flag gives false.
        ui?.bnDelete?.isEnabled = (item.device?.isOwner) ?: false
        // The read flag is set on the item and reported through the view model. Writing the item
        // back at currentIndex keeps the list copy in step with it.
        item.isRead = true
        eventDescVm.readEvent(item.eventId)
        eventDescVm.events1?.run {
            beginBatchedUpdates()
            updateItemAt(eventDescVm.currentIndex, item)
            endBatchedUpdates()
        }
    }

    /**
     * The views and their click listeners are built only once per fragment instance. Later view
     * creations return the same root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (ui == null) {
            ui = EventDescUi(inflater.context)

            when (eventDescVm.from) {
                EventDescVm.fromAlert -> {
                    ui?.bnDelete?.visibility = View.VISIBLE
                    ui?.ivCover?.visibility = View.VISIBLE
                }

                EventDescVm.fromState -> {
                    ui?.bnDelete?.visibility = View.GONE
                    ui?.ivCover?.visibility = View.GONE
                }

                EventDescVm.fromNotice -> {
                    ui?.bnPrevious?.visibility = View.GONE
                    ui?.bnNext?.visibility = View.GONE
                }
            }

            // Each button also queues an UploadLogWorker task with its own event name.
            ui?.bnPrevious?.onClick {
                eventDescVm.scrollTo(-1)
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterEventDetailUpperEventClick")
            }

            ui?.bnNext?.onClick {
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterEventDetailUpperNextClick")
                eventDescVm.scrollTo(1)
            }

            ui?.bnPreview?.onClick {
                toPreview()
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterEventDetailChannelPlayClick")
            }

            ui?.bnPlayback?.onClick {
                toPlayback()
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterEventDetailChannelPlaybackClick")
            }

            ui?.bnDelete?.onClick {
                showConfirm()
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterEventDetailDeleteClick")
            }
        }

        return ui?.root
    }

    /**
     * Both shared lists are set to null when the fragment is destroyed, not when only its view
     * goes.
     */
    override fun onDestroy() {
        super.onDestroy()
        setEventAlarmList(null)
        setEventDeviceList(null)
    }

    /**
     * The toolbar title is set again each time a view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.event_detail))
        }
    }

    /**
     * Lets the existing instance take new arguments; null arguments are ignored. Each branch
     * changes only the views it names, so visibility set under an earlier mode stays as it was.
     */
    override fun onNewArgument(newArgs: Bundle?) {
        if (newArgs != null) {
            eventDescVm.parseIntent(newArgs)

            when (eventDescVm.from) {
                EventDescVm.fromAlert -> {
                    ui?.bnDelete?.visibility = View.VISIBLE
                    ui?.ivCover?.visibility = View.VISIBLE
                }

                EventDescVm.fromState -> {
                    ui?.bnDelete?.visibility = View.GONE
                    ui?.ivCover?.visibility = View.GONE
                }

                EventDescVm.fromNotice -> {
                    ui?.bnPrevious?.visibility = View.GONE
                    ui?.bnNext?.visibility = View.GONE
                    setCurrentEvent()
                }
            }
        }
    }

    /**
     * The Event2 variant shows no cover and leaves the delete button alone. It takes its time from
     * body.CurrentTime and uses the status alarm string.
     */
    private fun setCurrentEvent(item: Event2.EventItem) {
        ui?.tvDesc?.run {
            text = String.format(
                getString(R.string.event_desc_placeholder2),
                item.feiyanDevice?.nickName ?: item.feiyanDevice?.productName,
                item.type,
                item.body?.CurrentTime,
                getString(R.string.device_status_alarm)
            )
        }

        ui?.bnPrevious?.isEnabled = eventDescVm.scrollToPreviousEnable
        // Next uses the Event2 flag, while previous shares one flag with the Event1 path.
        ui?.bnNext?.isEnabled = eventDescVm.scrollToNextEnableForEvent2
        item.isRead = true
        eventDescVm.readEvent(item.id)
        eventDescVm.events2?.run {
            beginBatchedUpdates()
            updateItemAt(eventDescVm.currentIndex, item)
            endBatchedUpdates()
        }
    }

    /**
     * A notice iotId takes precedence over a local IP; when both are null nothing is looked up.
     */
    private fun setCurrentEvent() {
        val messageIotId = eventDescVm.messageData?.iotId
        val messageIp = eventDescVm.localMessageData?.IP

        if (messageIotId != null) {
            // Use the list directly if it is already loaded. Otherwise observe it for the fragment's
            // lifetime, and the lookup then reruns on every later emission.
            val devs = eventDescVm.dataCenter.feiyanDevices.value
            if (devs != null) {
                setFeiyanDevNoticeMessage(devs, messageIotId)
            } else {
                eventDescVm.dataCenter.feiyanDevices.observe(this) {
                    setFeiyanDevNoticeMessage(it, messageIotId)
                }
            }
        } else if (messageIp != null) {
            val devs = eventDescVm.dataCenter.netDevices.value
            if (devs != null) {
                setNetDevNoticeMessage(devs, messageIp)
            } else {
                eventDescVm.dataCenter.netDevices.observe(this) {
                    setNetDevNoticeMessage(it, messageIp)
                }
            }
        }
    }

    /**
     * Matches either a top-level device id or any of its sub-equipment ids; a sub-equipment match
     * selects the parent. If the message id belongs to a sub-equipment of the second device,
     * equipment becomes that second device. With no match, equipment stays null and no event is
     * requested.
     */
    private fun setFeiyanDevNoticeMessage(devs: List<FeiyanDevice>, messageIotId: String) {
        equipment = null
        for (dev in devs) {
            if (dev.equipmentId == messageIotId) {
                equipment = dev
                break
            }

            if (dev.querySubEquipments().isNullOrEmpty()) {
                continue
            }

            equipment = null

            for (subDev in dev.querySubEquipments()!!) {
                if (subDev.equipmentId == messageIotId) {
                    equipment = dev
                    break
                }
            }

            if (equipment != null) {
                break
            }
        }
        // The cast holds because equipment was set only from elements of devs.
        equipment?.run { eventDescVm.getEventByFeiyanDev(this as FeiyanDevice) }
    }

    /**
     * Same search by IP address: a top-level device matches directly, or a device matches through
     * one of its channels.
     */
    private fun setNetDevNoticeMessage(devs: List<NetDevice>, messageIp: String) {
        equipment = null
        for (dev in devs) {
            if (dev.mIPAddress == messageIp) {
                equipment = dev
                break
            }

            if (dev.channels.isNullOrEmpty()) {
                continue
            }

            equipment = null

            for (subDev in dev.channels!!) {
                if (subDev.mIPAddress == messageIp) {
                    equipment = dev
                    break
                }
            }

            if (equipment != null) {
                break
            }
        }
        equipment?.run { eventDescVm.getEventByNetDev(this as NetDevice) }
    }

    /**
     * Reuses a dialog already registered under the tag, or creates one. Confirming calls delete,
     * and the outcome comes back through deleteResult, handled in onCreate.
     */
    private fun showConfirm() {
        val fragment = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
            ?: MsgTipDialog.newInstance(getString(R.string.delete_notice_check))

        if (fragment is MsgTipDialog) {
            fragment.onConfirmed {
                eventDescVm.delete()
            }
            fragment.show(childFragmentManager)
        }
    }

    /**
     * Opens LiveFragment with a list of ids in argument1, plus the current event's position in
     * argument2 when the device has children.
     */
    private fun toPreview() {
        // fromState means the screen works on Event2 items and Feiyan devices. Every other value
        // uses Event items.
        if (eventDescVm.from == EventDescVm.fromState) {
            val curEvent = eventDescVm.eventItem2.value ?: return
            val curDev = curEvent.feiyanDevice

            // For children [a, b, c] and an event iotId of b, argument2 is 1; indexOf gives -1
            // when the id is absent. With no device, the bundle stays empty.
            val subDevices = curDev?.subDevices?.map {
                it.iotId
            }
            val fragment = LiveFragment.newInstance()
            fragment.arguments = Bundle().apply {
                if (subDevices != null) {
                    putStringArrayList("argument1", ArrayList(subDevices))
                    putInt("argument2", subDevices.indexOf(curEvent.iotId))
                } else if (curDev != null) {
                    putStringArrayList("argument1", arrayListOf(curDev.iotId))
                }
            }

            val manager = getParentFragmentManager()
            val transaction = manager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
            val simpleName = fragment.javaClass.simpleName
            // If a LiveFragment is already registered under the tag, nothing is replaced or
            // stacked and the commit adds no fragment. commitAllowingStateLoss lets the commit go
            // through even after state has been saved.
            if (manager.findFragmentByTag(simpleName) == null) {
                transaction.replace(R.id.desc_fragment, fragment, simpleName)
                transaction.addToBackStack(null)
            }
            transaction.commitAllowingStateLoss()

            return
        }

        val curEvent = eventDescVm.eventItem1.value ?: return
        val curDev = curEvent.device
        // The Event path builds the id list from querySubEquipments equipment ids instead of
        // sub-device iotIds.
        val devEquipmentIds = curDev?.querySubEquipments()?.map {
            it.equipmentId
        }
        val fragment = LiveFragment.newInstance()
        fragment.arguments = Bundle().apply {
            if (devEquipmentIds != null) {
                putStringArrayList("argument1", ArrayList(devEquipmentIds))
                putInt("argument2", devEquipmentIds.indexOf(curEvent.iotId))
            } else if (curDev != null) {
                putStringArrayList("argument1", arrayListOf(curDev.equipmentId))
            }
        }

        val manager = getParentFragmentManager()
        val transaction = manager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(
            R.anim.slide_in,
            R.anim.fade_out,
            R.anim.fade_in,
            R.anim.slide_out
        )
        val simpleName = fragment.javaClass.simpleName
        if (manager.findFragmentByTag(simpleName) == null) {
            transaction.replace(R.id.desc_fragment, fragment, simpleName)
            transaction.addToBackStack(null)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Opens RecordFragment with only the current event's iotId. It uses the same tag check and
     * commit as toPreview, choosing eventItem2 or eventItem1 by mode.
     */
    private fun toPlayback() {
        if (eventDescVm.from == EventDescVm.fromState) {
            val curEvent = eventDescVm.eventItem2.value ?: return
            val fragment = RecordFragment.newInstance()
            fragment.arguments = bundleOf("argument1" to curEvent.iotId)

            val manager = getParentFragmentManager()
            val transaction = manager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
            val simpleName = fragment.javaClass.simpleName
            if (manager.findFragmentByTag(simpleName) == null) {
                transaction.replace(R.id.desc_fragment, fragment, simpleName)
                transaction.addToBackStack(null)
            }
            transaction.commitAllowingStateLoss()

            return
        }

        // A missing current item ends the call without navigating.
        val curEvent = eventDescVm.eventItem1.value ?: return
        val fragment = RecordFragment.newInstance()
        fragment.arguments = bundleOf("argument1" to curEvent.iotId)

        val manager = getParentFragmentManager()
        val transaction = manager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(
            R.anim.slide_in,
            R.anim.fade_out,
            R.anim.fade_in,
            R.anim.slide_out
        )
        val simpleName = fragment.javaClass.simpleName
        if (manager.findFragmentByTag(simpleName) == null) {
            transaction.replace(R.id.desc_fragment, fragment, simpleName)
            transaction.addToBackStack(null)
        }
        transaction.commitAllowingStateLoss()
    }
}
