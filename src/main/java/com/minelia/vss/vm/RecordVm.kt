/*
 * Finds which days of a month have recordings for the device in currentData and publishes them as
 * (position, day flags) pairs on currentRecordDates. queryRecordDays is the entry point. It
 * answers from recordDaysMap when that device and pattern were already fetched. Otherwise it sends
 * the query to a cloud request or a native SDK call, depending on the device type. Both paths
 * store the result in recordDaysMap and emit from viewModelScope, so the map is only touched from
 * that scope. currentData must be set first, or nothing is emitted.
 */
package com.minelia.vss.vm

import android.util.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_RECORD_STATUS
import com.company.NetSDK.NET_TIME
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.Video
import com.minelia.vss.remote.iot.LinkVisualAPI
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject

@HiltViewModel
class RecordVm @Inject constructor(
    val environment: CoroutineContext,
) : ViewModel() {
    val currentData: MutableStateFlow<Video.Data?> = MutableStateFlow(null)


    /**
     * Cache of fetched results, keyed by device id and then by the pattern string, holding one
     * flag per day.
     */
    private val recordDaysMap =
        ArrayMap<String, ArrayMap<String, List<Int>>>()    // 当前的录像年月

    /**
     * Starts as today's date as year-month-day, with month and day zero-padded to two digits.
     */
    val timeInDay: MutableStateFlow<String> = MutableStateFlow(getCurrentDate())

    val recordType: MutableStateFlow<Int> = MutableStateFlow(0)


    /**
     * Has no replay, so a collector that subscribes after an emission never sees that result.
     */
    private val _currentRecordDates: MutableSharedFlow<Pair<Int, List<Int>>> =
        MutableSharedFlow() //当前有录像的天

    val currentRecordDates: SharedFlow<Pair<Int, List<Int>>>
        get() = _currentRecordDates


    private fun fetchRecordDates(
        data: Equipment,
        position: Int,
        year: Int,
        month: Int,
        pattern: String
    ) {
        // Any other Equipment subtype is ignored, and no result is emitted for it.
        if (data is FeiyanDevice) {
            queryRecordDates(data.equipmentId, position, pattern)
        } else if (data is NetDevice) {
            queryRecordDates(data, position, year, month, pattern)
        }
    }

    private fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        // Calendar.MONTH counts from zero, so one is added to get the calendar month.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        return String.format("%d-%02d-%02d", year, month, day)
    }


    private fun queryRecordDates(
        id: String,
        position: Int,
        pattern: String,
    ) {
        viewModelScope.launch {
            LinkVisualAPI.getInstance()
                .sendRequest {
                    LinkVisualAPI.getInstance()
                        .queryRecordByMonth(
                            id,
                            pattern,
                            it
                        )
                }
                .map {
                    // A non-success result becomes null. A missing dataJsonStr or missing JSON
                    // keys throw inside map, and the catch below turns that into null as well.
                    if (it.isSuccess) {
                        val data = JSONObject(
                            it.dataJsonStr!!
                        ).getJSONObject("data").getString("RecordFlags")
                        // Each digit character becomes its number, so "0110" gives [0, 1, 1, 0].
                        data.map { ch -> ch - '0' }
                    } else {
                        null
                    }
                }
                .catch { e ->
                    emit(null)
                }
                .flowOn(environment)
                .collect {
                    // Only successful results are cached, so a failed month is fetched again on
                    // the next request.
                    if (it != null) {
                        if (recordDaysMap.containsKey(id)) {
                            recordDaysMap[id]!![pattern] = it
                        } else {
                            val codeMap = ArrayMap<String, List<Int>>()
                            codeMap[pattern] = it
                            recordDaysMap[id] = codeMap
                        }
                    }
                    // A failed query still emits, with an empty list, so the collector always gets
                    // an answer for this position.
                    _currentRecordDates.emit(Pair(position, it ?: listOf()))
                }
        }

    }

    fun queryRecordDays(position: Int, year: Int, month: Int, pattern: String) {
        // Returns without emitting when no data is selected.
        val value = this.currentData.value ?: return
        if (recordDaysMap.containsKey(value.id) && recordDaysMap[value.id]!!.containsKey(pattern)) {
            // emit suspends, so a cache hit is published from a coroutine too.
            viewModelScope.launch {
                _currentRecordDates.emit(
                    Pair(
                        position, recordDaysMap[value.id]!![pattern] ?: listOf()
                    )
                )
            }
        } else {
            fetchRecordDates(value.device, position, year, month, pattern)
        }

    }


    private fun queryRecordDates(
        data: NetDevice,
        position: Int,
        year: Int,
        month: Int,
        pattern: String,
    ) {
        viewModelScope.launch {

            val recordGroup = NET_RECORD_STATUS()
            // The blocking SDK call runs on environment and fills recordGroup, which is read only
            // after it returns.
            val succeeded = withContext(environment) {
                val date = NET_TIME()
                // Only the year and month are set; the query covers a whole month.
                date.dwYear = year.toLong()
                date.dwMonth = month.toLong()
                INetSDK.QueryRecordStatus(
                    data.loginHandle,
                    data.currentChan,
                    0,
                    date,
                    null,
                    recordGroup,
                    5000
                )
            }
            // Unlike the cloud path, a failure here emits nothing and caches nothing.
            if (succeeded) {
                // Each flag element is converted to an Int, one per day.
                val result = recordGroup.flag.map { ch -> ch.toInt() }
                if (recordDaysMap.containsKey(data.equipmentId)) {
                    recordDaysMap[data.equipmentId]!![pattern] = result
                } else {
                    val codeMap = ArrayMap<String, List<Int>>()
                    codeMap[pattern] = result
                    recordDaysMap[data.equipmentId] = codeMap
                }
                viewModelScope.launch {
                    _currentRecordDates.emit(Pair(position, result))
                }
            }
        }
    }
}
