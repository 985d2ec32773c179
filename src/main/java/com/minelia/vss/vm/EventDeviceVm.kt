/*
 * A view model that loads device events for a time window and publishes the merged list through a
 * state flow. Construction sets the window to the last fifteen days and starts a load. getEvents
 * runs one queryEvent flow per device held by dataCenter, combines their results into one list,
 * marks each item's read state and type title, then collects it into _queriedEvents. A failed
 * query yields an empty list for that device instead of ending the whole load.
 */
package com.minelia.vss.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.bean.Event2
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class EventDeviceVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    moshi: Moshi,
    val environment: CoroutineContext,
    val app: Application,
) : AndroidViewModel(app) {

    private val isChina = DisplayHelper.isZhCN(app)

    private val eventJsonAdapter: JsonAdapter<Event2> = moshi.adapter(Event2::class.java)

    private val eventJsonBody: JsonAdapter<Event2.EventAlarm> = moshi.adapter(Event2.EventAlarm::class.java)

    /**
     * Null means no result has been collected yet, which is different from an empty result.
     */
    private val _queriedEvents = MutableStateFlow<List<Event2.EventItem>?>(null)
    val queriedEvents: StateFlow<List<Event2.EventItem>?> = _queriedEvents

    var queryBeginTime = 0L
    var queryEndTime = 0L
    var queryPage = 0

    init {
        queryEndTime = System.currentTimeMillis()
        // Fifteen days in milliseconds: 1000 × 60 × 60 × 24 × 15 = 1,296,000,000.
        queryBeginTime = queryEndTime - 1_000L * 60 * 60 * 24 * 15
        getEvents()
    }

    private suspend fun queryEvent(
        feiyanDevice: FeiyanDevice,
        beginTime: Long,
        endTime: Long,
        pageIndex: Int
    ): Flow<List<Event2.EventItem>> =
        LinkVisualAPI.getInstance().sendRequest {
            LinkVisualAPI.getInstance().queryDeviceEvent(
                beginTime,
                endTime,
                feiyanDevice.iotId,
                pageIndex,
                it
            )
        }.map { result ->
            if (result.isSuccess) {
                // A successful result with null data throws here, and the catch below turns that
                // into an empty list.
                eventJsonAdapter.fromJson(result.dataJsonStr!!)?.items?.also { items ->
                    items.forEach { eventItem ->
                        eventItem.feiyanDevice = feiyanDevice
                        // An event from the device itself is labelled with its nickname, or its
                        // product name if there is none. An event from a sub-device takes the
                        // matching sub-device's name, then falls back the same way.
                        eventItem.nickname = if (eventItem.iotId == feiyanDevice.iotId) {
                            feiyanDevice.nickName ?: feiyanDevice.productName
                        } else {
                            feiyanDevice.subDevices?.find { it.iotId == eventItem.iotId }?.subDeviceName
                                ?: feiyanDevice.nickName
                                ?: feiyanDevice.productName
                        }
                        // The parsed body is what getEvents matches against the state types.
                        eventItem.eventBody?.also { body -> eventItem.body = eventJsonBody.fromJson(body) }
                    }
                } ?: emptyList()
            } else {
                emptyList()
            }
        }.catch {
            emit(emptyList<Event2.EventItem>())
        }

    fun getEvents() {
        // Each call reads the query fields as they are at that moment, so set them before calling.
        viewModelScope.launch {
            // A null device list gives no flows to combine.
            combine(dataCenter.feiyanDevices.value?.map {
                queryEvent(it, queryBeginTime, queryEndTime, queryPage)
            } ?: emptyList()) {
                // Concatenates the lists in device order, once every device flow has emitted.
                it.reduce { acc, list -> acc + list }.onEach { eventItem ->
                    eventItem.isRead = dataCenter.eventReads.contains(eventItem.id)
                    // A missing body matches no state type, so the item gets the unknown-type
                    // label.
                    val type = dataCenter.stateTypes.find { stateType ->
                        val body = eventItem.body
                        body != null && stateType.eventType == body.AlarmList
                    }

                    eventItem.type = type?.getTitle(isChina)
                        ?: getApplication<Application>().getString(R.string.unknown_type)
                }
            }.catch {
                emit(emptyList())
            }.flowOn(environment)
                .collect(_queriedEvents)
        }
    }

}
