/*
 * Loads alarm events for one list screen and deletes them. Remote devices are queried through
 * LinkVisualAPI, and networked devices are read from the local event table. Each change to the
 * remote device list resets paging and starts a new query. The query merges all sources, marks
 * each item's read state and type title, and publishes the list through queriedEvents. Deletion
 * splits the selected items by device kind and returns a cold Flow. That Flow emits one combined
 * list of results, with the remote deletions first and the local deletion last.
 */
package com.minelia.vss.vm

import android.app.Application
import android.text.format.DateUtils
import android.util.ArrayMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.TimeUtil
import com.squareup.moshi.Moshi
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class EventAlarmVm @Inject constructor(
    moshi: Moshi,
    val dataCenter: EquipmentCenter,
    database: AppDatabase,
    private val environment: CoroutineContext,
    app: Application
) : AndroidViewModel(app) {
    /**
     * Chooses which language getTitle uses for the event type names in getEvents.
     */
    val isChina = DisplayHelper.isZhCN(app)
    private val eventJsonAdapter = moshi.adapter(Event::class.java)
    private val netEventDao = database.netEventDao()
    /**
     * The query window is 15 days ending at creation time. reset only moves the end forward while
     * it still falls on today, and it leaves the begin time unchanged.
     */
    var queryEndTime = System.currentTimeMillis()
    var queryBeginTime = queryEndTime - TimeUnit.DAYS.toMillis(15)
    /**
     * Stays null until the first device-list callback. Until then getEvents queries only local
     * events.
     */
    private var currentFeiyanDevs: List<FeiyanDevice>? = null
    /**
     * A value of 0 means no type filter for local events. For remote queries the value is passed
     * through unchanged.
     */
    var queryType = 0
    var queryPage = 0
    private val _queriedEvents = MutableLiveData<List<Event.EventItem>>()
    val queriedEvents: LiveData<List<Event.EventItem>> = _queriedEvents
    /**
     * Held in a field so onCleared can remove the same instance that init registered.
     */
    private val deviceObserver = DeviceObserver()

    init {
        // observeForever has no lifecycle owner, so the observer must be removed in onCleared. If
        // the LiveData already holds a list, that list is delivered right away and starts the
        // first query.
        dataCenter.feiyanDevices.observeForever(deviceObserver)
    }

    inner class DeviceObserver : Observer<List<FeiyanDevice>> {
        /**
         * The query is restarted from page 0 against the new list. Paging state is reset before
         * the list is swapped and the query launched.
         */
        override fun onChanged(value: List<FeiyanDevice>) {
            reset()
            currentFeiyanDevs = value
            getEvents()
        }
    }

    override fun onCleared() {
        dataCenter.feiyanDevices.removeObserver(deviceObserver)
        super.onCleared()
    }

    /**
     * Items are grouped at call time, but no deletion runs until the returned Flow is collected.
     * Items whose device is neither kind are ignored.
     */
    fun delete(events: List<Event.EventItem>): Flow<List<IoTResult>> {
        val feiyanEvent = ArrayMap<FeiyanDevice, MutableList<Event.EventItem>>()
        val localEvents = ArrayList<Event.EventItem>(events.size)
        val localEventIds = ArrayList<Long>(events.size)
        events.forEach {
            val device = it.device
            when (device) {
                is FeiyanDevice -> {
                    // ArrayMap keys on equals and hashCode, so equal FeiyanDevice objects share a
                    // single group.
                    if (feiyanEvent.containsKey(device)) {
                        feiyanEvent[device]?.add(it)
                    } else {
                        feiyanEvent[device] = mutableListOf(it)
                    }
                }
                is NetDevice -> {
                    localEvents.add(it)
                    // Local event ids are the event date as a string, as built in
                    // queryNetDevEvent, so they parse back to Long here.
                    localEventIds.add(it.eventId.toLong())
                }
                else -> {}
            }
        }
        return flow {
            val ret = try {
                // local events are deleted in batches of 800 ids
                val size = localEventIds.size
                // Example with 1700 ids: i runs 0..2, giving the ranges 0–800, 800–1600 and
                // 1600–1700. minOf keeps the last subList inside the list.
                for (i in 0..size / 800) {
                    val end = minOf((i + 1) * 800, size)
                    netEventDao.delete(localEventIds.subList(i * 800, end))
                }
                // On success, extData carries every local item so the caller can tell which rows
                // went away. Any failure yields a single Error for the whole local batch.
                IoTResult.Result(dataJsonStr = "success").apply {
                    extData = localEvents
                }
            } catch (e : Exception){
                IoTResult.Error(e)
            }
            // Each device's failure is caught on its own, so one failed request does not stop the
            // other devices from being deleted.
            emit(feiyanEvent.map {
                try {
                    deleteFeiyanEv(it.key, it.value)
                } catch (e: Exception) {
                    IoTResult.Error(e)
                }
            } + ret)
        }
    }

    private suspend fun deleteFeiyanEv(device: FeiyanDevice, events: List<Event.EventItem>): IoTResult {
        // Gateway (NVR) deletion has to name the sub-device of each event. Plain IPC deletion
        // sends a flat id list.
        return if (device.isGateWay) {
            val params = ArrayMap<String, MutableList<String>>()
            events.onEach {
                val id = it.iotId
                // Items without an iotId are left out of the request. They still appear in
                // extData, which holds all the passed items.
                if (id != null)
                    if (params.containsKey(id)) {
                        params[id]?.add(it.eventId)
                    } else {
                        params[id] = mutableListOf(it.eventId)
                    }
            }
            val paramsList = ArrayList<Map<String, Any?>>()
            params.entries.forEach {
                paramsList.add(
                    mapOf(
                        "iotId" to it.key,
                        "eventIds" to it.value
                    )
                )
            }
            // Reached when every item lacked an iotId. No request is sent in that case.
            if (paramsList.isEmpty()) {
                IoTResult.Error(IllegalArgumentException("empty event"))
            } else {
                val ret =
                    LinkVisualAPI.getInstance().sendRequest2 {
                        LinkVisualAPI.getInstance()
                            .deleteNvrEvent(device.iotId, paramsList, it)

                    }
                ret.extData = events
                return ret
            }
        } else {
            val eventIds = events.map {
                it.eventId
            }
            if (eventIds.isEmpty()) {
                IoTResult.Error(IllegalArgumentException("empty event"))
            } else {
                val ret =
                    LinkVisualAPI.getInstance().sendRequest2 {
                        LinkVisualAPI.getInstance()
                            .deleteIpcEvent(device.iotId, eventIds, it)
                    }
                ret.extData = events
                return ret
            }
        }
    }

    fun reset() {
        // Keeps a user-chosen end date in the past. Only an end time on today's date is moved
        // forward to now, so it picks up new events.
        if (DateUtils.isToday(queryEndTime)) {
            queryEndTime = System.currentTimeMillis()
        }
        if (queryPage != 0) queryPage = 0
    }

    fun getEvents() {
        viewModelScope.launch {
            // The device queries and the database read run on the injected context. The result is
            // then set on viewModelScope's main dispatcher.
            val data = withContext(environment){
                try {
                    // Devices are queried one after another, and each uses the same page number. A
                    // page is therefore page N of every source placed end to end: devices in list
                    // order, then the local events.
                    val feiyanEvents = currentFeiyanDevs?.map {
                        if (it.isGateWay) {
                            queryNvrEvent(it, queryBeginTime, queryEndTime, queryType, queryPage)
                        } else {
                            queryIpcEvent(it, queryBeginTime, queryEndTime, queryType, queryPage)
                        }
                    }
                    // reduce throws on an empty list, so an empty device list is turned into null
                    // first.
                    val feiyanEvent = feiyanEvents?.let { list ->
                        if (list.isEmpty()) null
                        else list.reduce{ acc, list ->
                            acc + list
                        }
                    }
                    val netEvent = queryNetDevEvent(queryBeginTime, queryEndTime, queryType, queryPage)
                    val allEvents = feiyanEvent?.let {
                        it + netEvent
                    } ?: netEvent
                    allEvents.forEach {
                        // Read state and the display title are applied here, after merging, so
                        // every source is labelled the same way. An unmatched eventType gets the
                        // unknown-type string.
                        it.isRead = it.eventId in dataCenter.eventReads
                        it.type = dataCenter.eventTypes.find { type ->
                            it.eventType == type.eventType
                        }?.getTitle(isChina) ?: getApplication<Application>().getString(R.string.unknown_type)
                    }
                    allEvents
                } catch (e: Exception) {
                    // Any failure in the merge step publishes an empty list rather than keeping
                    // the previous one.
                    emptyList<Event.EventItem>()
                }
            }
            _queriedEvents.value = data
        }
    }

    private suspend fun queryNetDevEvent(queryBeginTime: Long, queryEndTime: Long, queryType: Int, queryPage: Int): List<Event.EventItem> {
        return try {
            // Fixed page size of 20. For example, page 2 reads rows 40–59 through the offset
            // queryPage * size.
            val size = 20
            val events = if (queryType != 0) netEventDao.getLatestEntries(
                queryBeginTime,
                queryEndTime,
                queryType,
                size,
                queryPage * size
            )
            else netEventDao.getLatestEntries(queryBeginTime, queryEndTime, size, queryPage * size)
            val netDevices = dataCenter.netDevices.value
            // Events whose ip matches no known NetDevice, or all events when netDevices is null,
            // are dropped by filterNotNull. An event whose chn is outside the channel list is
            // shown against the device itself.
            events.orEmpty().map { event ->
                netDevices?.find { it.iP == event.IP }?.let { ev ->
                     ev.channels?.getOrNull(event.chn)?.let { ch ->
                        val eventItem = Event.EventItem(
                            ch.equipmentId,
                            event.date.toString(),
                            TimeUtil.format2(event.date),
                            event.type,
                            null,
                            event.toString(),
                            null,
                            null
                        )
                        // A channel without its own name falls back to the device name.
                        eventItem.nickname = ch.devName ?: ev.devName
                        eventItem.device = ev
                        eventItem
                    } ?: let{
                        val eventItem = Event.EventItem(
                            ev.equipmentId,
                            event.date.toString(),
                            TimeUtil.format2(event.date),
                            event.type,
                            null,
                            event.toString(),
                            null,
                            null
                        )
                        eventItem.nickname = ev.devName
                        eventItem.device = ev
                         eventItem
                    }
                }
            }.filterNotNull()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private suspend fun queryNvrEvent(
        device: FeiyanDevice,
        queryBeginTime: Long,
        queryEndTime: Long,
        queryType: Int,
        queryPage: Int
    ): List<Event.EventItem> {
        return try {
            // queryPage and queryType go to the remote API unchanged. Paging and filtering there
            // are left to the service.
            val ret = LinkVisualAPI.getInstance().sendRequest2 {
                LinkVisualAPI.getInstance().queryNvrEvent(
                    queryBeginTime,
                    queryEndTime,
                    queryType,
                    queryPage,
                    device.iotId,
                    it
                )
            }
            when {
                ret.isSuccess -> ret.dataJsonStr.let {
                    // A null dataJsonStr throws on the non-null assertion. The catch below turns
                    // that into an empty list, and so does JSON that cannot be parsed.
                    eventJsonAdapter.fromJson(it!!)?.eventList?.onEach { event ->
                        event.device = device
                        // When a device has sub-devices, each event is labelled with the
                        // sub-device matching its iotId. Otherwise it falls back to the device's
                        // nickname, then its product name.
                        device.subDevices?.let {
                            if (it.isNotEmpty()) {
                                event.nickname =
                                    (it.find { ch -> ch.iotId == event.iotId }?.subDeviceName
                                        ?: device.nickName ?: device.productName)
                            } else {
                                // Without sub-devices, the event's iotId is set to the device's
                                // own iotId. A later gateway deletion then groups the event under
                                // that id and does not skip it.
                                event.iotId = device.iotId
                                event.nickname = device.nickName ?: device.productName
                            }
                        } ?: let {
                            event.iotId = device.iotId
                            event.nickname = device.nickName ?: device.productName
                        }
                    } ?: emptyList()
                }
                else -> emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private suspend fun queryIpcEvent(
        device: FeiyanDevice,
        queryBeginTime: Long,
        queryEndTime: Long,
        queryType: Int,
        queryPage: Int
    ): List<Event.EventItem> {
        return try {
            // Identical to queryNvrEvent except that the IPC event endpoint is called.
            val ret = LinkVisualAPI.getInstance().sendRequest2 {
                LinkVisualAPI.getInstance().queryIpcEvent(
                    queryBeginTime,
                    queryEndTime,
                    queryType,
                    queryPage,
                    device.iotId,
                    it
                )
            }
            when {
                ret.isSuccess -> ret.dataJsonStr.let {
                    // Parsed and labelled the same way as in queryNvrEvent. A null body or a parse
                    // failure ends in the empty list from the catch.
                    eventJsonAdapter.fromJson(it!!)?.eventList?.onEach { event ->
                        event.device = device
                        device.subDevices?.let {
                            if (it.isNotEmpty()) {
                                event.nickname =
                                    (it.find { ch -> ch.iotId == event.iotId }?.subDeviceName
                                        ?: device.nickName ?: device.productName)
                            } else {
                                event.iotId = device.iotId
                                event.nickname = device.nickName ?: device.productName
                            }
                        } ?: let {
                            event.iotId = device.iotId
                            event.nickname = device.nickName ?: device.productName
                        }
                    } ?: emptyList()
                }
                else -> emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

}
