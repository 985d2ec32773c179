/*
 * Keeps two device lists, NetDevice and FeiyanDevice, in LiveData and merges them into one
 * `devices` list sorted by DevBindTimeDescending. Refresh, rename, unbind and picture jobs run on
 * a Main-dispatcher scope and switch to the injected `environment` context for background work.
 * Each NetDevice login registers SDK callbacks. Both callbacks map the SDK command code to a
 * NetEventType, build a NetAlarmEvent from the payload in createLocalAlarm, and pass it to
 * saveLocalAlarm, which stores it and emits it on `notice` when pushes are enabled. Construction
 * loads event and state types, starts settings sync, collects read-event ids for the current user
 * and clears stored net events.
 */
package com.minelia.vss.vm

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkManager

import com.company.NetSDK.ALARM_EVENT_CROSSLINE_INFO
import com.company.NetSDK.ALARM_EVENT_CROSSREGION_INFO
import com.company.NetSDK.ALARM_EVENT_LEFT_INFO
import com.company.NetSDK.ALARM_MOTIONDETECT_INFO
import com.company.NetSDK.ALARM_TEMPERATURE_INFO
import com.company.NetSDK.CB_fAnalyzerDataCallBack
import com.company.NetSDK.CB_fMessageCallBack
import com.company.NetSDK.DEV_ALRAM_SCENECHANGE_INFO
import com.company.NetSDK.DEV_EVENT_ALARM_INFO
import com.company.NetSDK.DEV_EVENT_ALARM_VIDEOBLIND
import com.company.NetSDK.DEV_EVENT_CROSSLINE_INFO
import com.company.NetSDK.DEV_EVENT_CROSSREGION_INFO
import com.company.NetSDK.DEV_EVENT_FACEDETECT_INFO
import com.company.NetSDK.DEV_EVENT_FACERECOGNITION_INFO
import com.company.NetSDK.DEV_EVENT_FIRE_INFO
import com.company.NetSDK.DEV_EVENT_IVS_LEAVE_INFO
import com.company.NetSDK.DEV_EVENT_LEFT_INFO
import com.company.NetSDK.DEV_EVENT_MOVE_INFO
import com.company.NetSDK.DEV_EVENT_RIOTERL_INFO
import com.company.NetSDK.DEV_EVENT_SMARTMOTION_HUMAN_INFO
import com.company.NetSDK.DEV_EVENT_TRAFFIC_PARKING_INFO
import com.company.NetSDK.DEV_EVENT_WANDER_INFO
import com.company.NetSDK.INetSDK
import com.minelia.vss.action2.FileToAlbumWorker
import com.minelia.vss.bean.DeviceDesc
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PageData
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.FavoriteDao
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.iot.NetEventType
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.RecordConvertUtil
import com.minelia.vss.utils.TimeUtil
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.internal.Ref

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance per injection graph holds all device state. Everything launched on coroutineScope
 * lives as long as this object, because this class never cancels `job`.
 */
@Singleton
class EquipmentCenter @Inject constructor(
    val moshi: Moshi, internal val model: ApiModel,
    private val database: AppDatabase,
    internal val environment: CoroutineContext,
    datastore: DataStore<Preferences>
) {
    /**
     * A SupervisorJob stops a failing child coroutine from cancelling the scope or its sibling
     * coroutines.
     */
    private val job = SupervisorJob()
    /**
     * The Main dispatcher lets launched bodies assign LiveData.value directly. Blocking or IO work
     * is wrapped in withContext(environment).
     */
    private val coroutineScope = CoroutineScope(job + Dispatchers.Main)
    internal val subAdapter = moshi.adapter(DeviceDesc::class.java)
    /**
     * Decodes one page of the device query into PageData<FeiyanDevice>; queryDevices uses it for
     * every page.
     */
    private val pageAdapter =
        moshi.adapter<PageData<FeiyanDevice>>(Types.newParameterizedType(PageData::class.java, FeiyanDevice::class.java))
    internal val eventReadDao = database.eventReadDao()
    /**
     * Parses a JSON array of EventType objects read from an asset file in readAssetsJson.
     */
    private val eventParseAdapter = moshi.adapter<List<EventType>>(
        Types.newParameterizedType(
            List::class.java, EventType::class.java
        )
    )
    internal val mPageSize = 50

    var refreshToBegin = true

    internal val aliasDao = database.aliasDao()
    internal val netDeviceDao = database.netDeviceDao()
    /**
     * Carries the message of any IOException raised while paging devices in queryDevices, or
     * "request failed" when that message is null.
     */
    val networkExcept = MutableSharedFlow<String>()

    /**
     * Each user id emitted by the datastore triggers refreshFeiyanDevs before the state updates.
     * Eager sharing starts collection at construction, and the value stays null until the first
     * emission.
     */
    val userIdFlow = LogUserIdFlow(datastore.data)
        .onEach { refreshFeiyanDevs(it) }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Latest push setting. saveLocalAlarm emits a notice only when this is exactly true, so null,
     * which means not yet loaded, suppresses notices.
     */
    private val netPushState = NetPushFlow(datastore.data)
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Only the launched Main-dispatcher coroutines below assign this, always as a whole new list,
     * so observers see a fresh instance on every change.
     */
    internal val _netDevices = MutableLiveData<List<NetDevice>>()
    val netDevices: LiveData<List<NetDevice>> = _netDevices
    internal val _feiyanDevices = MutableLiveData<List<FeiyanDevice>>()
    val feiyanDevices: LiveData<List<FeiyanDevice>> = _feiyanDevices

    /**
     * Combined view of both device lists that the UI observes.
     */
    val devices: LiveData<List<Equipment>> = EquipmentLiveData(netDevices, feiyanDevices)
    val refreshStateFinished = MutableSharedFlow<Boolean>()

    /**
     * A change on either source is passed to an observer built from the other source and this
     * mediator. Each emission can therefore take the other side's current list into account.
     */
    inner class EquipmentLiveData(
        netDevSource: LiveData<List<NetDevice>>,
        feiyanDevSource: LiveData<List<FeiyanDevice>>,
    ) : MediatorLiveData<List<Equipment>>() {
        init {
            addSource(netDevSource) { netDevs -> FeiyanDeviceObserver(feiyanDevSource, this)(netDevs) }
            addSource(feiyanDevSource) { feiyanDevs -> NetDeviceObserver(netDevSource, this)(feiyanDevs) }
        }

        // Feiyan devices come first and net devices after, then the whole list is sorted.
        // sortedWith is stable, so if Feiyan A and net B compare equal the result stays [A, B].
        internal fun merge(netDevs: List<NetDevice>, feiyanDevs: List<FeiyanDevice>): List<Equipment> {
            val list = (feiyanDevs + netDevs).sortedWith(DevBindTimeDescending())
            return list
        }
    }

    /**
     * Both callbacks search this array linearly by netEventCode. If two entries share a code, the
     * first one wins.
     */
    private val alarms = NetEventType.values()

    internal val netEventDao = database.netEventDao()

    inner class EventMessageCallback : CB_fMessageCallBack {
        // Returns false when cmd matches no NetEventType, or when no known NetDevice has pchDVRIP
        // as its iP. Otherwise it returns true, even when nothing gets saved.
        override fun invoke(cmd: Int, loginHandle: Long, obj: Any?, pchDVRIP: String, nDVRPort: Int): Boolean {
            val type = alarms.find { it.netEventCode == cmd } ?: return false
            val device = netDevices.value?.find { it.iP == pchDVRIP } ?: return false
            // These events carry one state byte per channel; 1 marks an active alarm
            if (type.netEventCode == 0x2102 || type.netEventCode == 0x2101 || type.netEventCode == 0x2104)
                // Each array index is used as the channel. For example, bytes [0,1,1] save alarms
                // for channels 1 and 2. A failed cast is swallowed, and any alarms already saved
                // for earlier indices stay saved.
                try {
                    (obj as ByteArray).forEachIndexed { index, i ->
                        if (i.toInt() == 1) saveLocalAlarm(device, NetAlarmEvent(pchDVRIP, index, type.feiyanEventCode))
                    }
                } catch (e: Exception) {
                }
            else if (type == NetEventType.EVENT_FACE) {
                // Face events are recorded on channel 0 without reading obj.
                val eventInfo = NetAlarmEvent(pchDVRIP, 0, type.feiyanEventCode)
                saveLocalAlarm(device, eventInfo)
            } else obj?.run {
                // A null payload skips this block. A payload createLocalAlarm cannot convert ends
                // the call with true and saves nothing.
                val eventInfo = createLocalAlarm(type, this, null, 0, pchDVRIP) ?: return true
                saveLocalAlarm(device, eventInfo)
            }
            return true
        }
    }

    /**
     * Casts obj to the SDK structure that matches the event code and builds a NetAlarmEvent from
     * ip, the structure's channel and its converted time. An unknown code returns null. Any
     * exception, such as a ClassCastException when obj has another type, is caught and also gives
     * null. The message callback passes a null buffer and size 0.
     */
    private fun createLocalAlarm(
        cmd: NetEventType,
        obj: Any,
        buf: ByteArray?,
        bufSize: Int,
        ip: String
    ): NetAlarmEvent? {
        try {
            when (cmd.netEventCode) {
                2  -> {
                    obj as DEV_EVENT_CROSSLINE_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                // Along with the event, this branch saves the attached buffer in a background
                // coroutine. The event is returned at once without waiting for that save.
                3  -> {
                    obj as DEV_EVENT_CROSSREGION_INFO
                    val date = RecordConvertUtil.getTime(obj.UTC)
                    coroutineScope.launch { withContext(environment) { saveCrossRegionAlarm(date, buf, bufSize) } }
                    return NetAlarmEvent(ip, obj.nChannelID, cmd.feiyanEventCode, date)
                }
                5  -> {
                    obj as DEV_EVENT_LEFT_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                7  -> {
                    obj as DEV_EVENT_WANDER_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                9  -> {
                    obj as DEV_EVENT_MOVE_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                11 -> {
                    obj as DEV_EVENT_RIOTERL_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                12 -> {
                    obj as DEV_EVENT_FIRE_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                // Like the cross-region branch, this saves the buffer asynchronously and returns
                // the event immediately.
                26 -> {
                    obj as DEV_EVENT_FACEDETECT_INFO
                    val date = RecordConvertUtil.getTime(obj.UTC)
                    coroutineScope.launch { withContext(environment) { saveFaceDetectAlarm(date, buf, bufSize) } }
                    return NetAlarmEvent(ip, obj.nChannelID, cmd.feiyanEventCode, date)
                }
                264 -> {
                    obj as DEV_EVENT_TRAFFIC_PARKING_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                // Unlike the other buffer branches, this one passes the whole recognition
                // structure to the save instead of the buffer size.
                279 -> {
                    obj as DEV_EVENT_FACERECOGNITION_INFO
                    val date = RecordConvertUtil.getTime(obj.UTC)
                    coroutineScope.launch { withContext(environment) { saveFaceRecognitionAlarm(date, buf, obj) } }
                    return NetAlarmEvent(ip, obj.nChannelID, cmd.feiyanEventCode, date)
                }
                297 -> {
                    obj as DEV_EVENT_IVS_LEAVE_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                // This branch and the next cast to the same structure, but only this one saves the
                // attached buffer.
                284 -> {
                    obj as DEV_EVENT_ALARM_INFO
                    val date = RecordConvertUtil.getTime(obj.UTC)
                    coroutineScope.launch { withContext(environment) { saveAlarmInfo(date, buf, bufSize) } }
                    return NetAlarmEvent(ip, obj.nChannelID, cmd.feiyanEventCode, date)
                }
                285 -> {
                    obj as DEV_EVENT_ALARM_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                339 -> {
                    obj as DEV_EVENT_ALARM_VIDEOBLIND
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                // This structure keeps its timestamp in stuUTC rather than UTC.
                365 -> {
                    obj as DEV_ALRAM_SCENECHANGE_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.stuUTC)
                    )
                }
                633  -> {
                    obj as DEV_EVENT_SMARTMOTION_HUMAN_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                // The time comes from parsing the string form of stTime with TimeUtil instead of
                // RecordConvertUtil.
                8501 -> {
                    obj as ALARM_TEMPERATURE_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        TimeUtil.parse(obj.stTime.toString())
                    )
                }
                8584 -> {
                    obj as ALARM_EVENT_CROSSLINE_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                8585 -> {
                    obj as ALARM_EVENT_CROSSREGION_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                8586 -> {
                    obj as ALARM_EVENT_LEFT_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                8591 -> {
                    obj as ALARM_MOTIONDETECT_INFO
                    return NetAlarmEvent(
                        ip,
                        obj.nChannelID,
                        cmd.feiyanEventCode,
                        RecordConvertUtil.getTime(obj.UTC)
                    )
                }
                else -> return null
            }
        } catch (e: Exception) {
        }
        // Reached only when a cast or conversion above threw.
        return null
    }

    val normalEventCallback = EventMessageCallback()

    /**
     * If the device already has a login handle, it logs out and stops listening and picture
     * loading before logging in again. On a nonzero new handle it starts listening and opens one
     * analyzer per channel. For example, chanNo 4 opens channels 0 to 3 and adds four
     * analyzeHandles entries. It mutates and returns the same object. Exceptions are swallowed, so
     * the device can come back with a zero handle.
     */
    internal fun getNetDeviceWithHandle(device: NetDevice): NetDevice {
        try {
            if (device.loginHandle != 0L) {
                INetSDK.Logout(device.loginHandle)
                INetSDK.StopListen(device.loginHandle)
                INetSDK.StopLoadPic(device.loginHandle)
            }
            device.loginHandle = NetSDKIotApi.getInstance().login(device)
            if (device.loginHandle != 0L) {
                INetSDK.StartListenEx(device.loginHandle)
                for (i in 0 until device.chanNo) {
                    val analyzerId = INetSDK.RealLoadPictureEx(
                        device.loginHandle,
                        i,
                        1,
                        true,
                        intelligentCallback,
                        null
                    )
                    // IntelligentMessageCallback uses this map to find the device behind an
                    // analyzer handle.
                    this.analyzeHandles[analyzerId] = device
                }
            }
        } catch (e: Exception) {
        }
        return device
    }

    /**
     * Requests pages starting at 1 and keeps going while total > pageNo * pageSize. For example,
     * total 120 with pageSize 50 stops after page 3, because 150 is not below 120. A failed page
     * turns into null: an error result, a null dataJsonStr hitting !!, or bad JSON. That stops the
     * loop and returns the devices gathered so far.
     */
    internal suspend fun queryDevices(): List<FeiyanDevice> {
        val list = arrayListOf<FeiyanDevice>()
        var pageNum = 0
        val linkVisualAPI = LinkVisualAPI.getInstance()
        while (true) {
            pageNum += 1
            val pageData = try {
                // The page number is wrapped in an IntRef before it goes to the request object.
                linkVisualAPI.sendRequest2(QueryDevicesResult(linkVisualAPI, Ref.IntRef().apply { element = pageNum }, this@EquipmentCenter)).apply {
                    if (this is IoTResult.Error) {
                        if (throwable is IOException) {
                            // Emitting suspends until collectors take the message. This happens
                            // before !! can throw on the missing data.
                            networkExcept.emit(throwable.message ?: "request failed")
                        }
                    }
                }.dataJsonStr!!.let { pageAdapter.fromJson(it) }
            } catch (e: Exception) {
                null
            }
            pageData?.run {
                list.addAll(this.data)
            }
            if (pageData != null &&
                pageData.total > pageData.pageNo * pageData.pageSize
            ) {
                continue
            } else
                break
        }
        return list
    }

    /**
     * A missing asset, an unreadable file or malformed JSON gives an empty list, and so does a
     * null parse result.
     */
    internal fun readAssetsJson(jsonName: String): List<EventType> = try {
        BufferedReader(InputStreamReader(App.instance().applicationContext.assets.open(jsonName))).use {
            eventParseAdapter.fromJson(it.readText()) ?: emptyList()
        }
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * Paths ending in "dav", with or without a dot, are tracked through WorkManager infos tagged
     * with the path and handled by handleWorkInfos. Any other path is queued for
     * FileToAlbumWorker.
     */
    fun handleSaveAction(savePath: String) {
        val context = App.instance().applicationContext
        if (savePath.endsWith("dav"))
            WorkManager.getInstance(context).getWorkInfosByTagLiveData(savePath).let { workLives->
                coroutineScope.launch { handleWorkInfos(workLives, context) }
            }
        else FileToAlbumWorker.enqueueNewTask(context, savePath)
    }

    /**
     * Merges the up2line flows of all given devices and collects them in this scope. Each call
     * starts another collection.
     */
    fun restartNotify(devices: List<FeiyanDevice>) {
        val flows = devices.map { it.up2line() }
        flows.merge().launchIn(coroutineScope)
    }

    private fun clearNetEvent() {
        coroutineScope.launch { withContext(environment) { clearNetEventRecords() } }
    }

    private val intelligentCallback = IntelligentMessageCallback()

    inner class IntelligentMessageCallback : CB_fAnalyzerDataCallBack {
        override fun invoke(
            analyzerHandle: Long,
            cmd: Int,
            info: Any?,
            buf: ByteArray?,
            bufSize: Int,
            nSequence: Int,
            reserved: Int
        ) {
            // Data with no info, an analyzer handle not registered by getNetDeviceWithHandle, or
            // an unknown code is dropped.
            if (info == null) return
            val device = analyzeHandles[analyzerHandle] ?: return
            val type = alarms.find { it.netEventCode == cmd } ?: return
            val eventInfo = createLocalAlarm(type, info, buf, bufSize, device.iP) ?: return
            saveLocalAlarm(device, eventInfo)
        }
    }

    private val analyzeHandles = hashMapOf<Long, NetDevice>()

    /**
     * Receives each unbind result, success or failure, for the UI.
     */
    private val _unbound = MutableSharedFlow<IoTResult>()
    val unbound: SharedFlow<IoTResult> = _unbound

    private var favoriteDao: FavoriteDao? = null

    /**
     * On success, a NetDevice has its SDK session stopped before it leaves the list, and a
     * FeiyanDevice simply leaves its list. Its Feiyan sub-devices are then unbound, ignoring their
     * results, and the removed ids are stripped from the user's favorites.
     */
    fun unbound(device: Equipment) {
        coroutineScope.launch {
            // The user id is captured once when the coroutine starts.
            val userId = userIdFlow.value
            val result = when (device) {
                is NetDevice -> device.unbind(netDeviceDao)
                is FeiyanDevice -> device.unbind()
            }
            if (result.isSuccess) {
                if (device is NetDevice) {
                    INetSDK.StopListen(device.loginHandle)
                    INetSDK.StopLoadPic(device.loginHandle)
                    INetSDK.Logout(device.loginHandle)
                    _netDevices.value = _netDevices.value?.filter { it.equipmentId != device.equipmentId }
                } else if (device is FeiyanDevice) {
                    _feiyanDevices.value = _feiyanDevices.value?.filter { it.equipmentId != device.equipmentId }
                }
                val subDevices = device.querySubEquipments()
                subDevices?.forEach {
                    if (it is FeiyanDevice) {
                        it.unbind()
                    }
                }
                // The DAO is fetched on first use and cached for later calls.
                if (favoriteDao == null) {
                    favoriteDao = database.favoriteDao()
                }
                val favoriteDao = favoriteDao
                favoriteDao ?: return@launch
                val collectors = favoriteDao.find(userId) ?: return@launch
                // The device's own id and its sub-devices' ids are checked against favorites.
                val removed = subDevices?.map { it.equipmentId }?.toSet().orEmpty() + device.equipmentId
                collectors.forEach {
                    // A smaller set after subtracting means this collector references at least one
                    // removed id; those ids are dropped and the collectors written back.
                    if (it.iotIds.subtract(removed).size != it.iotIds.size) {
                        it.iotIds = it.iotIds - removed
                        this@EquipmentCenter.favoriteDao?.update(*collectors)
                    }
                }
            }
            _unbound.emit(result)
        }
    }

    /**
     * Filled by the init block with alert event types. Later assignments happen on the Main
     * dispatcher.
     */
    val eventTypes = arrayListOf<EventType>()

    /**
     * Device state types, filled by the init block the same way as eventTypes.
     */
    val stateTypes = arrayListOf<EventType>()

    val eventReads = arrayListOf<String>()

    private val _notice = MutableSharedFlow<NetAlarmEvent>()
    val notice: SharedFlow<NetAlarmEvent> = _notice

    /**
     * Steps run in order inside one coroutine. Types load first, then settings sync starts. An
     * exception in either skips straight to the read-id collection, which suspends for the life of
     * the scope. clearNetEvent is launched right away without waiting for any of this.
     */
    init {
        coroutineScope.launch {
            try {
                // Event and state types fall back to a second source when the first one yields none
                var types = withContext(environment) { loadAlertEvents() }
                // A second loader runs only when the first source returns no types.
                if (types.isEmpty()) types = withContext(environment) { LoadEventTypes(this@EquipmentCenter)() }
                eventTypes.clear()
                eventTypes.addAll(types)
                var states = withContext(environment) { loadDeviceEvents() }
                if (states.isEmpty()) states = withContext(environment) { LoadDeviceTypes(this@EquipmentCenter)() }
                stateTypes.clear()
                stateTypes.addAll(states)
                // Only changes to the push setting are synced. Eager sharing starts this at once,
                // and catch discards sync errors so they do not reach this coroutine.
                NetPushFlow(datastore.data).distinctUntilChanged()
                    .let { syncSetting(it, this@EquipmentCenter) }
                    .flowOn(environment)
                    .catch { }
                    .shareIn(coroutineScope, SharingStarted.Eagerly, 1)
            } catch (e: Exception) {
            }
            // Blank and null user ids are skipped. Each result for a valid user is handed to a new
            // EventReadsCollector.
            AlertEventIdsFlow(AlertEventReadsFlow(NonBlankFlow(userIdFlow).filterNotNull(), this@EquipmentCenter))
                .flowOn(environment)
                .catch { }
                .collect { EventReadsCollector(this@EquipmentCenter).emit(it) }
        }
        clearNetEvent()
    }

    /**
     * The rename task runs in the background first. If it throws, neither list is touched.
     * Afterwards the matching entry is replaced with a clone carrying the new name, and the list
     * is reassigned so observers update.
     */
    fun updateDeviceName(device: Equipment, newName: String) {
        coroutineScope.launch {
            try {
                withContext(environment){ UpdateDeviceNameTask(device, newName, this@EquipmentCenter).run()}
            } catch (e: Exception) {
                return@launch
            }
            try {
                if (device is NetDevice) {
                    val newDevice = device.clone(name = newName)
                    val list = _netDevices.value?.toMutableList() ?: return@launch
                    // indexOf uses equality with the passed device. If it is no longer in the
                    // list, nothing changes.
                    val i = list.indexOf(device)
                    if (i >= 0) {
                        list[i] = newDevice
                        _netDevices.value = list
                    }
                } else if (device is FeiyanDevice) {
                    // A null clone leaves the list unchanged.
                    val newDevice = device.clone(newName) ?: return@launch
                    val list = _feiyanDevices.value?.toMutableList() ?: return@launch
                    val i = list.indexOf(device)
                    if (i >= 0) {
                        list[i] = newDevice
                        _feiyanDevices.value = list
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The record is stored before the notice. A notice goes out only if this device has pushOpened
     * and the global push setting is true.
     */
    private fun saveLocalAlarm(
        device: NetDevice,
        eventInfo: NetAlarmEvent
    ) {
        coroutineScope.launch {
            withContext(environment) { saveAlarmRecord(eventInfo) }
            if (device.pushOpened && netPushState.value == true) _notice.emit(eventInfo)
        }
    }

    /**
     * Runs QueryPictureTask from the Main-dispatcher scope without switching context here.
     */
    fun queryPicture(device: Equipment, path: String) {
        coroutineScope.launch {
            QueryPictureTask(device, this@EquipmentCenter, path).run()
        }
    }

    /**
     * A null userId is passed straight on to refreshFeiyanDevsBody.
     */
    fun refreshFeiyanDevs(userId: String? = null) {
        coroutineScope.launch {
            refreshFeiyanDevsBody(userId)
        }
    }

    /**
     * Finds new net devices in the background and fetches each one in its own async child. It
     * awaits them all in the background, replaces the list in one assignment, then signals
     * refreshStateFinished with true.
     */
    fun refreshNetDevs() {
        coroutineScope.launch {
            val newNetDevs = withContext(environment) { findNewNetDevs() }
            val deferreds = newNetDevs.map { device -> async { fetchNetDevice(device) } }
            val mergedList = withContext(environment) { awaitAllNetDevices(deferreds) }
            _netDevices.value = mergedList
            refreshStateFinished.emit(true)
        }
    }

    fun refreshState(devices: List<Equipment>?) = Unit

    /**
     * The caller's list is copied with toMutableList, so applyNewLoginHandle works on its own
     * list.
     */
    fun setState(newDevs: List<NetDevice>, oldDev: NetDevice, index: Int, newLoginHandle: Long) {
        coroutineScope.launch {
            applyNewLoginHandle(oldDev, newLoginHandle, newDevs.toMutableList(), index)
        }
    }
}
