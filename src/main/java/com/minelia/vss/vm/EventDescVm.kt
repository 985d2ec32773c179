/*
 * ViewModel for an event detail screen reached from three entry points: the alarm list, the
 * device-state list or a notification. parseIntent must run first. It sets from and either picks
 * the starting item from one of two shared sorted lists or decodes a notification payload. For
 * list entries, scrollTo walks the same list and republishes the item through LiveData; for notice
 * entries, getEventByFeiyanDev or getEventByNetDev load the item later. delete removes the item in
 * _eventItem1, locally or in the cloud, and reports success through deleteResult.
 */
package com.minelia.vss.vm

import android.app.Application
import android.os.Bundle
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.SortedList
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.Event2
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.MessageData
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.main.getEventAlarmList
import com.minelia.vss.main.getEventDeviceList
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.squareup.moshi.Moshi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 查看事件详情
 * 从报警信息界面
 * 从设备状态界面
 * 通知消息点进去的
 */
@HiltViewModel
class EventDescVm @Inject constructor(val app: Application) : AndroidViewModel(app) {

    /**
     * Values of from, read from bundle key argument1; any other value, including the default 0,
     * matches no branch in parseIntent or scrollTo, so nothing is loaded.
     */
    companion object {
        const val fromAlert = 1
        const val fromState = 2
        const val fromNotice = 3
    }

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var dataCenter: EquipmentCenter

    @Inject
    lateinit var database: AppDatabase

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    /**
     * Used with withContext and flowOn for the local delete and the readEvent work.
     */
    @Inject
    lateinit var dispatcher: CoroutineContext

    /**
     * Passed to getTitle when an event type name is resolved in getEventByFeiyanDev.
     */
    internal val isChina = DisplayHelper.isZhCN(app)

    /**
     * Filled for alert entries and notice entries; _eventItem2 is filled only for state entries.
     */
    internal val _eventItem1 = MutableLiveData<Event.EventItem>()
    private val _eventItem2 = MutableLiveData<Event2.EventItem>()

    val eventItem1: LiveData<Event.EventItem> = _eventItem1
    val eventItem2: LiveData<Event2.EventItem> = _eventItem2


    //当前事件在事件列表里的位置
    var currentIndex = 0

    //进入时事件在事件列表里的位置
    var originIndex = 0

    /**
     * Null when getEventAlarmList returns null, and then alert navigation and notice insertion do
     * nothing.
     */
    val events1: SortedList<Event.EventItem>? = getEventAlarmList()

    val events2: SortedList<Event2.EventItem>? = getEventDeviceList()

    var from = 0

    var messageData: MessageData? = null

    var localMessageData: NetAlarmEvent? = null

    /**
     * One index serves both lists, so this check applies whichever list is active.
     */
    val scrollToPreviousEnable get() = currentIndex > 0

    /**
     * False for a null list; with 5 items and currentIndex 4 it is false, and with currentIndex 3
     * it is true.
     */
    val scrollToNextEnableForEvent1 get() = events1 != null && currentIndex < events1.size() - 1

    val scrollToNextEnableForEvent2 get() = events2 != null && currentIndex < events2.size() - 1

    fun parseIntent(bundle: Bundle) {
        from = bundle.getInt("argument1", 0)
        when (from) {
            fromAlert -> {
                originIndex = bundle.getInt("argument2", 0)
                currentIndex = originIndex
                events1?.apply {
                    val size = this.size()
                    // An out-of-range index leaves the LiveData unset but still stays in
                    // currentIndex; argument2 of 7 with 5 items shows nothing.
                    if (currentIndex in 0 until size) {
                        _eventItem1.value = get(currentIndex)
                    }
                }
            }
            // argument2 holds a class simple name that selects the JSON type for argument3; a
            // missing argument3 makes checkNotNull throw, the catch swallows it, and both payload
            // fields stay null, so the later loaders return early.
            fromNotice -> try {
                if (bundle.getString("argument2") == NetAlarmEvent::class.java.simpleName) {
                    val adapter = moshi.adapter(NetAlarmEvent::class.java)
                    localMessageData = adapter.fromJson(checkNotNull(bundle.getString("argument3")))
                } else {
                    val adapter = moshi.adapter(MessageData::class.java)
                    messageData = adapter.fromJson(checkNotNull(bundle.getString("argument3")))
                }
            } catch (e: Exception) {
                //解析失败时忽略
            }
            fromState -> {
                originIndex = bundle.getInt("argument2", 0)
                currentIndex = originIndex
                events2?.apply {
                    val size = this.size()
                    if (currentIndex in 0 until size) {
                        _eventItem2.value = get(currentIndex)
                    }
                }
            }
        }
    }

    /**
     * 从事件列表中获取一个item
     */
    fun scrollTo(add: Int) {
        // Any offset works; currentIndex 2 with add -1 gives index 1, while a target outside the
        // list leaves currentIndex and the shown item unchanged; notice entries are ignored.
        val index = currentIndex + add
        when (from) {
            fromState -> {
                events2?.apply {
                    if (index in 0 until size()) {
                        currentIndex = index
                        _eventItem2.value = get(index)
                    }
                }
            }
            fromAlert -> {
                events1?.apply {
                    if (index in 0 until size()) {
                        currentIndex = index
                        _eventItem1.value = get(currentIndex)
                    }
                }
            }
        }
    }

    /**
     * Only _eventItem1 is used, so on state entries, where it is never set, this returns at once;
     * a missing device or iotId also returns without emitting.
     */
    fun delete() {
        val item = _eventItem1.value ?: return
        val device = item.device ?: return
        val iotId = item.iotId ?: return
        viewModelScope.launch {
            // Net device events live in the local database; true is emitted without checking the
            // delete result.
            if (device is NetDevice) {
                //网络设备的事件记录在本地数据库
                withContext(dispatcher) {
                    database.netEventDao().delete(item.eventId.toLong())
                }
                _deleteResult.emit(true)
                return@launch
            }
            // Gateways delete through the NVR call with one map pairing iotId and eventIds; other
            // devices use the IPC call. A failure becomes a result with code 0 instead of an
            // error.
            val flow = if (device is FeiyanDevice && device.isGateWay) {
                val map = mapOf("iotId" to item.iotId, "eventIds" to listOf(item.eventId))
                deleteRequest {
                    LinkVisualAPI.getInstance().deleteNvrEvent(device.equipmentId, listOf(map), it)
                }.catch {
                    emit(ApiResult<String>(0, it.message, null))
                }
            } else {
                deleteRequest {
                    LinkVisualAPI.getInstance().deleteIpcEvent(iotId, listOf(item.eventId), it)
                }.catch {
                    emit(ApiResult<String>(0, it.message, null))
                }
            }
            flow.collect {
                // Only code 200 counts as success; a failure turned into code 0 emits false.
                _deleteResult.emit(it.resultCode == 200)
            }
        }
    }

    //把云端删除请求的回调转成Flow
    private fun deleteRequest(request: (IoTCallback) -> Unit): Flow<ApiResult<String>> = callbackFlow {
        request(object : IoTCallback {
            override fun onFailure(ioTRequest: IoTRequest?, e: Exception?) {
                close(e)
            }

            override fun onResponse(ioTRequest: IoTRequest?, ioTResponse: IoTResponse?) {
                trySend(ApiResult<String>(ioTResponse?.code ?: 0, ioTResponse?.localizedMsg, ioTResponse?.data?.toString()))
                close()
            }
        })
        awaitClose {}
    }

    /**
     * Returns early when messageData or its eventTimestamp is null; the timestamp is multiplied by
     * 1000, so 12 becomes 12000.
     */
    fun getEventByFeiyanDev(device: FeiyanDevice) {
        val startTime = Ref.LongRef()
        messageData?.eventTimestamp?.also {
            startTime.element = it.toLong() * 1000
        } ?: return
        // Gateways query through QueryNvrEventRequest, others through QueryIpcEventRequest; both
        // results become a list of at most one item, and errors are printed and end the flow.
        val flow = if (device.isGateWay) {
            EventByFeiyanDevMapFlow(LinkVisualAPI.getInstance().sendRequest {
                QueryNvrEventRequest(startTime, device).invoke(it)
            }, this@EventDescVm, device).map {
                listOfNotNull(it)
            }.catch {
                it.printStackTrace()
            }
        } else {
            EventByFeiyanDevMapFlow(LinkVisualAPI.getInstance().sendRequest {
                QueryIpcEventRequest(startTime, device).invoke(it)
            }, this@EventDescVm, device).map {
                listOfNotNull(it)
            }.catch {
                it.printStackTrace()
            }
        }
        viewModelScope.launch {
            flow.collect {
                val item = it.firstOrNull() ?: return@collect
                // The title comes from the first entry in dataCenter.eventTypes with a matching
                // eventType, otherwise from the unknown_type string.
                item.type = dataCenter.eventTypes.find { t -> t.eventType == item.eventType }?.getTitle(isChina) ?: app.getString(R.string.unknown_type)
                // Only notice entries publish the item; it is also added to events1 so scrolling
                // can start from index 0.
                if (from == fromNotice) {
                    _eventItem1.value = item
                    events1?.apply {
                        currentIndex = 0
                        add(item)
                    }
                }
            }
        }
    }

    /**
     * Returns early when no NetAlarmEvent payload was decoded by parseIntent.
     */
    fun getEventByNetDev(device: NetDevice) {
        val localMessageData = localMessageData ?: return
        viewModelScope.launch {
            // Only notice entries show the loaded file.
            if (from == fromNotice) NetEventItemUpdater(device, localMessageData, this@EventDescVm).update()
        }
    }

    /**
     * Needs a current user id; readEventFlow runs on dispatcher inside viewModelScope, and
     * failures are only printed.
     */
    fun readEvent(eventId: String) {
        val userId = dataCenter.userIdFlow.value ?: return
        flow {
            readEventFlow(eventId, userId, this@EventDescVm)
        }.catch {
            it.printStackTrace()
        }.flowOn(dispatcher).launchIn(viewModelScope)
    }

    /**
     * Has no replay, so a result emitted while no collector is subscribed is lost.
     */
    internal val _deleteResult = MutableSharedFlow<Boolean>()

    val deleteResult: SharedFlow<Boolean> = _deleteResult
}
