/*
 * Shows the details of one alarm or status event and lets the user step through a list of events,
 * open live view or playback for the event's device, or delete the event. onCreate reads the
 * intent extras into EventDescVm, builds EventDescUi and wires its buttons. Each button click also
 * queues a named UploadLogWorker task. Two LiveData values render the current item: eventItem1
 * carries Event.EventItem and eventItem2 carries Event2.EventItem. Each render marks the event
 * read and writes it back into events1 or events2 at currentIndex. For notices, the device is
 * first looked up by iotId or IP in the data center lists, and the view model is then asked for
 * its events. The deleteResult flow removes the deleted item and moves to a neighbour or closes
 * the screen.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.Event2
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.ext.ViewExt.loadImage
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.setEventAlarmList
import com.minelia.vss.main.setEventDeviceList
import com.minelia.vss.ui.EventDescUi
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.vm.EventDescVm
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EventDescActivity : Hilt_EventDescActivity() {

    /**
     * Built in onCreate; every later access uses safe calls, so code running before the view
     * exists does nothing.
     */
    private var ui: EventDescUi? = null
    private val eventDescVm: EventDescVm by viewModels()
    /**
     * Holds the device found by the last notice lookup; each lookup resets it to null before
     * searching.
     */
    private var equipment: Equipment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to an empty bundle, so parseIntent always receives a non-null
        // argument.
        val args = intent.extras ?: Bundle.EMPTY
        eventDescVm.parseIntent(args)
        // The view tree and its click handlers are created only while ui is still null.
        if (ui == null) {
            ui = EventDescUi(this)
            ui?.toolbar?.setNavigationIcon(R.drawable.ic_back) {
                onBackPressedDispatcher.onBackPressed()
            }
            ui?.bnPrevious?.onClick {
                eventDescVm.scrollTo(-1) //往前
                UploadLogWorker.enqueueNewTask(
                    this@EventDescActivity,
                    "EventCenterEventDetailUpperEventClick"
                )
            }
            ui?.bnNext?.onClick {
                UploadLogWorker.enqueueNewTask(
                    this@EventDescActivity,
                    "EventCenterEventDetailUpperNextClick"
                )
                eventDescVm.scrollTo(1) //往后
            }
            // Preview and playback navigate first and queue their log task afterwards.
            ui?.bnPreview?.onClick {
                toPreview()
                UploadLogWorker.enqueueNewTask(
                    this@EventDescActivity,
                    "EventCenterEventDetailChannelPlayClick"
                )
            }
            ui?.bnPlayback?.onClick {
                toPlayback()
                UploadLogWorker.enqueueNewTask(
                    this@EventDescActivity,
                    "EventCenterEventDetailChannelPlaybackClick"
                )
            }
            ui?.bnDelete?.onClick {
                showConfirm()
                UploadLogWorker.enqueueNewTask(
                    this@EventDescActivity,
                    "EventCenterEventDetailDeleteClick"
                )
            }
        }
        setContentView(ui?.root)
        // There is no else branch, so any other value of from keeps the layout's default
        // visibility. The notice case resolves its event from message data rather than from a
        // list, so stepping through events is hidden.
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
        // Both observers go to the same screen; whichever LiveData emits last decides what is
        // displayed.
        eventDescVm.eventItem1.observe(this) {
            setCurrentEvent(it)
        }
        eventDescVm.eventItem2.observe(this) {
            setCurrentEvent(it)
        }
        // The collector runs in lifecycleScope, so it keeps receiving delete results until the
        // activity is destroyed.
        lifecycleScope.launch {
            eventDescVm.deleteResult.collectLatest { success ->
                if (success) {
                    tipping(getString(R.string.event_all_delete_success))
                    // The index is read before the removal, because removing an item shifts the
                    // items that follow it.
                    val current = eventDescVm.currentIndex
                    eventDescVm.events1?.apply {
                        this.beginBatchedUpdates()
                        this.removeItemAt(current)
                        this.endBatchedUpdates()
                    }
                    // Shows the next event, which now sits at the same index; with none there,
                    // tries the previous one; if that does not move, the screen closes.
                    eventDescVm.scrollTo(0)
                    // For example, deleting index 2 from three events leaves a size of 2. Since 2
                    // >= 2, there is no next event at that index, so the code steps back.
                    if (current >= (eventDescVm.events1?.size() ?: 0)) {
                        eventDescVm.scrollTo(-1)
                        if (current == eventDescVm.currentIndex) {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }
                } else {
                    tipping(getString(R.string.delete_fail))
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The view already exists here, so only visibility changes. The alert and state branches
        // touch only delete and cover. Previous/next buttons hidden by an earlier notice therefore
        // stay hidden.
        if (intent != null) {
            val args = intent.extras ?: Bundle.EMPTY
            eventDescVm.parseIntent(args)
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
     * For a NetDevice, the cover comes from a local file named after eventId / 1000; for example,
     * eventId 123456 gives name part 123. This is used only when eventData is present and the file
     * exists; otherwise null is passed with the no_data placeholder. Any exception thrown while
     * building or loading it is caught and ignored, so the text and buttons are still updated.
     * Other devices load eventPicUrl instead.
     */
    private fun setCurrentEvent(event: Event.EventItem) {
        if (event.device is NetDevice) {
            try {
                ui?.ivCover?.loadImage(
                    if (event.eventData != null) {
                        File(
                            FileUtil.getIntelligentAlarmCoverFileDir(this),
                            FileUtil.getCoverFileName((event.eventId.toLong() / 1000).toString())
                        ).takeIf {
                            it.exists()
                        }
                    } else {
                        null
                    },
                    R.drawable.no_data
                )
            } catch (e: Exception) {
            }
        } else {
            ui?.ivCover?.loadImage(
                event.eventPicUrl,
                R.drawable.no_data
            )
        }
        // Gateway events use the placeholder with an extra nickname argument, giving five values
        // instead of four. The device name falls back to product when the name is null.
        ui?.tvDesc?.text =
            if (event.device?.isGateWay == true) {
                (getString(R.string.event_desc_placeholder)).format(
                    event.device?.name ?: event.device?.product,
                    event.nickname,
                    event.type,
                    event.descTime,
                    getString(R.string.device_event_alarm)
                )
            } else {
                (getString(R.string.event_desc_placeholder2)).format(
                    event.device?.name ?: event.device?.product,
                    event.type,
                    event.descTime,
                    getString(R.string.device_event_alarm)
                )
            }
        ui?.bnPrevious?.isEnabled = eventDescVm.scrollToPreviousEnable
        ui?.bnNext?.isEnabled = eventDescVm.scrollToNextEnableForEvent1
        // Deleting is possible only for the owner; a missing device or a null flag disables the
        // button.
        ui?.bnDelete?.isEnabled = event.device?.isOwner ?: false
        // The read state is set on the item and reported to the view model. The item is then
        // stored back at currentIndex so the list shows it as read.
        event.isRead = true
        eventDescVm.readEvent(event.eventId)
        eventDescVm.events1?.apply {
            this.beginBatchedUpdates()
            this.updateItemAt(eventDescVm.currentIndex, event)
            this.endBatchedUpdates()
        }
    }

    /**
     * Finds the first device whose own IP matches, or one of whose channels has a matching IP. In
     * the channel case the parent device is kept, not the channel. With no match, equipment stays
     * null and no events are requested.
     */
    private fun setNetDevNoticeMessage(devs: List<NetDevice>, messageIP: String) {
        equipment = null
        for (dev in devs) {
            if (dev.mIPAddress == messageIP) {
                equipment = dev
                break
            }
            if (dev.channels?.isNotEmpty() == true) {
                equipment = null
                for (channel in dev.channels!!) {
                    if (channel.mIPAddress == messageIP) {
                        equipment = dev
                        break
                    }
                }
                if (equipment != null) {
                    break
                }
            }
        }
        equipment?.let {
            // The cast holds because equipment gets values only from devs in this method.
            eventDescVm.getEventByNetDev(it as NetDevice)
        }
    }

    /**
     * Same search as for network devices, matching equipmentId against the device and then against
     * its sub-equipments; a match on a sub-equipment keeps the parent.
     */
    private fun setFeiyanDevNoticeMessage(devs: List<FeiyanDevice>, messageIotId: String) {
        equipment = null
        for (dev in devs) {
            if (dev.equipmentId == messageIotId) {
                equipment = dev
                break
            }
            if (dev.querySubEquipments()?.isNotEmpty() == true) {
                equipment = null
                for (sub in dev.querySubEquipments()!!) {
                    if (sub.equipmentId == messageIotId) {
                        equipment = dev
                        break
                    }
                }
                if (equipment != null) {
                    break
                }
            }
        }
        equipment?.let {
            eventDescVm.getEventByFeiyanDev(it as FeiyanDevice)
        }
    }

    /**
     * Event2 items show no cover image and leave the delete button as it was. Their time comes
     * from body.CurrentTime, and the status-alarm label is used.
     */
    private fun setCurrentEvent(event: Event2.EventItem) {
        ui?.tvDesc?.text =
            (getString(R.string.event_desc_placeholder2)).format(
                event.feiyanDevice?.nickName ?: event.feiyanDevice?.productName,
                event.type,
                event.body?.CurrentTime,
                getString(R.string.device_status_alarm)
            )
        ui?.bnPrevious?.isEnabled = eventDescVm.scrollToPreviousEnable
        ui?.bnNext?.isEnabled = eventDescVm.scrollToNextEnableForEvent2
        event.isRead = true
        eventDescVm.readEvent(event.id)
        eventDescVm.events2?.apply {
            this.beginBatchedUpdates()
            this.updateItemAt(eventDescVm.currentIndex, event)
            this.endBatchedUpdates()
        }
    }

    /**
     * iotId takes priority over IP; with neither, nothing happens. If the device list has not
     * loaded yet, earlier observers from this activity are removed before one is added, so
     * repeated notices do not stack callbacks. The observer remains and repeats the lookup on
     * every later emission.
     */
    private fun setCurrentEvent() {
        val iotId = eventDescVm.messageData?.iotId
        val ip = eventDescVm.localMessageData?.IP
        when {
            iotId != null -> {
                val feiyanDevices = eventDescVm.dataCenter.feiyanDevices.value
                if (feiyanDevices != null) {
                    setFeiyanDevNoticeMessage(feiyanDevices, iotId);
                } else {
                    eventDescVm.dataCenter.feiyanDevices.removeObservers(this)
                    eventDescVm.dataCenter.feiyanDevices.observe(this) {
                        setFeiyanDevNoticeMessage(it, iotId)
                    }
                }
            }

            ip != null -> {
                val networkDeviceResult = eventDescVm.dataCenter.netDevices.value
                if (networkDeviceResult != null) {
                    setNetDevNoticeMessage(networkDeviceResult, ip)
                } else {
                    eventDescVm.dataCenter.netDevices.removeObservers(this)
                    eventDescVm.dataCenter.netDevices.observe(this) {
                        setNetDevNoticeMessage(it, ip)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null clears the shared event lists when this screen goes away.
        setEventAlarmList(null)
        setEventDeviceList(null)
    }

    /**
     * Passes every sub-device id as argument1, and the position of the event's iotId among them as
     * argument2. For example, sub-devices [a, b, c] with event iotId b give 1, and an absent id
     * gives -1. Without a sub-device list only the device's own id is passed; without a device no
     * extras are set. Nothing opens when there is no current item.
     */
    private fun toPreview() {
        if (eventDescVm.from == EventDescVm.fromState) {
            val eventItem = eventDescVm.eventItem2.value ?: return
            val device = eventItem.feiyanDevice
            val ids = device?.subDevices?.let { subDevices ->
                val list = ArrayList<String>()
                for (item in subDevices) {
                    list.add(item.iotId)
                }
                list
            }
            NavHostActivity.start(this@EventDescActivity, LiveFragment::class.java) { args ->
                if (ids == null) {
                    // No sub-device list: pass only the device itself
                    device?.let {
                        args.putExtra("argument1", arrayListOf(it.equipmentId))
                    }
                } else {
                    args.putExtra("argument1", ids)
                    args.putExtra("argument2", ids.indexOf(eventItem.iotId))
                }
            }
        } else {
            val eventItem = eventDescVm.eventItem1.value ?: return
            val device = eventItem.device
            // Here the ids come from querySubEquipments and their equipmentId, while the state
            // branch uses subDevices and their iotId.
            val ids = device?.querySubEquipments()?.let { subEquipments ->
                val list = ArrayList<String>()
                for (item in subEquipments) {
                    list.add(item.equipmentId)
                }
                list
            }
            NavHostActivity.start(this@EventDescActivity, LiveFragment::class.java) { args ->
                if (ids == null) {
                    // No sub-device list: pass only the device itself
                    device?.let {
                        args.putExtra("argument1", arrayListOf(it.equipmentId))
                    }
                } else {
                    args.putExtra("argument1", ids)
                    args.putExtra("argument2", ids.indexOf(eventItem.iotId))
                }
            }
        }
    }

    /**
     * Both branches pass the event's iotId as argument1; they differ only in which LiveData holds
     * the current item, and neither opens anything when it is empty.
     */
    private fun toPlayback() {
        if (eventDescVm.from == EventDescVm.fromState) {
            val eventItem = eventDescVm.eventItem2.value ?: return
            NavHostActivity.start(this@EventDescActivity, RecordFragment::class.java) { args ->
                args.putExtra("argument1", eventItem.iotId)
            }
        } else {
            val eventItem = eventDescVm.eventItem1.value ?: return
            NavHostActivity.start(this@EventDescActivity, RecordFragment::class.java) { args ->
                args.putExtra("argument1", eventItem.iotId)
            }
        }
    }

    private fun showConfirm() {
        val simpleName = MsgTipDialog::class.java.simpleName
        // A dialog already registered under the class's simple name is reused; otherwise a new one
        // is created.
        val dialog = supportFragmentManager.findFragmentByTag(simpleName) ?: run {
            MsgTipDialog.newInstance(getString(R.string.delete_notice_check))
        }
        if (dialog is MsgTipDialog) {
            // The confirm handler is attached again on every call. Confirming only starts the
            // deletion; the outcome arrives through deleteResult in onCreate.
            dialog.onConfirmed {
                eventDescVm.delete()
            }
            dialog.show(supportFragmentManager)
        }
    }
}
