/*
 * Loads playback recordings and per-month recording-day flags for one video source. FeiyanDevice
 * sources go through LinkVisualAPI requests, and NetDevice sources go through INetSDK, which needs
 * a login handle and a channel. Results leave through two state flows. records carries a flat list
 * where Date hour headers sit between RecordItem rows, and currentRecordDates pairs a caller's
 * position with one Int per flag. Day flags are kept in recordDaysMap, so a repeated month query
 * answers without a request. lastItemTime survives between pages so a follow-up page does not
 * repeat the previous hour header, and a fresh query resets it to -1.
 */
package com.minelia.vss.vm

import android.app.Application
import android.util.ArrayMap
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_QUERY_RECORD_FILE_EX
import com.company.NetSDK.NET_OUT_QUERY_RECORD_FILE_EX
import com.company.NetSDK.NET_RECORDFILE_INFOEX
import com.company.NetSDK.NET_RECORD_STATUS
import com.company.NetSDK.NET_TIME
import com.minelia.vss.action.IMediaFileInfo
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.Record
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.VideoData
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.RecordConvertUtil
import com.minelia.vss.utils.TimeUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

@HiltViewModel
class RecordListVm @Inject constructor(
    stateHandle: SavedStateHandle,
    datastore: DataStore<Preferences>,
    app: Application
) :
    AndroidViewModel(app), IMediaFileInfo {
    companion object {
        /**
         * Page size, used as the requested count for queryVideoFileList and as the size given to
         * NET_OUT_QUERY_RECORD_FILE_EX. Further pages come from queryRecords with
         * nextBeginTimeInS.
         */
        const val QUERY_SIZE = 20
    }

    @Inject
    lateinit var environment: CoroutineContext
    /**
     * Latest datastore snapshot. It stays null until the collector started in init receives its
     * first value.
     */
    var preferences: Preferences? = null
    private var lastItemTime = -1 //用来控制timeline
    val currentRecords = mutableListOf<Record>()
    /**
     * replay = 1 means a collector that subscribes after an emission still receives the most
     * recent item.
     */
    val recordItem = MutableSharedFlow<Record.Data.RecordItem>(replay = 1)
    /**
     * null marks a query in flight or none run yet. An empty list means a query finished with no
     * rows or failed.
     */
    private val _records = MutableStateFlow<List<Record>?>(null)
    val records: StateFlow<List<Record>?> = _records
    /**
     * When this argument is absent, queryRecordDays does nothing and both convert overloads
     * measure hour offsets from 0.
     */
    val currentData: VideoData? = stateHandle.get<VideoData>("argument1")
    private val recordDaysMap = ArrayMap<String, ArrayMap<String, List<Int>>>() //按月查询的回放
    /**
     * Starts at the source's recordBeginTimeInS multiplied by 1000 to get milliseconds, or at the
     * current time when there is none.
     */
    val timeInDay = MutableStateFlow(
        TimeUtil.format(
            currentData?.recordBeginTimeInS?.let { 1000L * it } ?: System.currentTimeMillis()
        )
    )
    val recordType = MutableStateFlow(currentData?.recordType ?: 0)
    /**
     * The first value is the caller's position, echoed back unchanged. The second value is the
     * flag list.
     */
    private val _currentRecordDates = MutableStateFlow<Pair<Int, List<Int>>?>(null)
    val currentRecordDates: StateFlow<Pair<Int, List<Int>>?>
        get() = _currentRecordDates

    /**
     * The collection lasts as long as viewModelScope, so preferences follows every later datastore
     * change.
     */
    init {
        viewModelScope.launch {
            datastore.data.collect {
                preferences = it
            }
        }
    }

    /**
     * Converts SDK record files into list rows tagged with recordType. The hour offset is
     * (beginTime − currentData.recordBeginTimeInS) / 3600, using integer division, and a negative
     * offset is clamped to 0. For example, 9000 s after the day start gives 2. A Date header is
     * added only when the offset differs from lastItemTime, so files at 9000 s and 9500 s share
     * one header. The first file whose offset exceeds 24 ends the loop. The return inside the
     * inline forEach leaves convert itself, returning the rows built so far.
     */
    private fun convert(records: Array<NET_RECORDFILE_INFOEX>?, id: String, recordType: Int): List<Record> {
        var result: MutableList<Record>? = null
        records?.forEach {
            if (result == null)
                result = mutableListOf()
            val info = it.stuRecordFileInfo
            val recordInfo = RecordInfo()
            recordInfo.type = recordType
            recordInfo.beginTime = RecordConvertUtil.getTime(info.starttime)
            recordInfo.endTime = RecordConvertUtil.getTime(info.endtime)
            recordInfo.fileName = String(info.filename)
            val beginInDay = (recordInfo.beginTime.minus(currentData?.recordBeginTimeInS ?: 0)) / 3600
            val localBeginInDay = when {
                beginInDay < 0 -> 0
                beginInDay > 24 -> return result ?: emptyList()
                else -> beginInDay
            }
            if (localBeginInDay != lastItemTime) {
                lastItemTime = localBeginInDay
                result!!.add(Record.Data.Date(localBeginInDay))
            }
            result!!.add(Record.Data.RecordItem(id, recordInfo))
        }
        return result ?: emptyList()
    }

    /**
     * Only FeiyanDevice and NetDevice are handled. Any other clazz, or a NetDevice missing
     * loginHandle or channel, emits nothing. Year and month reach only the NetDevice query, and
     * the cloud query uses pattern instead.
     */
    private fun fetchRecordDates(data: VideoData, position: Int, year: Int, month: Int, pattern: String) {
        when (data.clazz) {
            FeiyanDevice::class.java -> {
                queryRecordDates(data.id, position, pattern)
            }
            NetDevice::class.java -> {
                if (data.loginHandle != null && data.channel != null)
                    queryRecordDates(data.id, data.loginHandle!!, data.channel!!, position, year, month, pattern)
            }
        }
    }

    /**
     * The cloud day query turns the RecordFlags digit string into one Int per character, so "011"
     * becomes [0, 1, 1]. An unsuccessful response or any upstream exception becomes null, which is
     * emitted as an empty list. The request and parsing run on environment via flowOn, while
     * caching and emission run in viewModelScope.
     */
    private fun queryRecordDates(id: String, position: Int, pattern: String) {
        viewModelScope.launch {
            LinkVisualAPI.getInstance().sendRequest {
                LinkVisualAPI.getInstance().queryRecordByMonth(id, pattern, it)
            }.map {
                if (it.isSuccess) {
                    JSONObject(it.dataJsonStr!!).getJSONObject("data").getString("RecordFlags")
                        .toCharArray().map { c ->
                            c - '0'
                        }
                } else null
            }.catch {
                emit(null)
            }.flowOn(environment).collect {
                // Cache is keyed by device id, then by pattern, so a month is fetched only once
                // per device. A failed month is not cached, so it is asked for again.
                if (it != null) {
                    if (recordDaysMap.containsKey(id)) {
                        recordDaysMap[id]!![pattern] = it
                    } else {
                        val recordDateMap = ArrayMap<String, List<Int>>()
                        recordDateMap[pattern] = it
                        recordDaysMap[id] = recordDateMap
                    }
                }
                _currentRecordDates.emit(Pair(position, it ?: emptyList()))
            }
        }
    }

    /**
     * The cloud record query parses RecordList from the response data into RecordInfo objects with
     * fastjson. A failed response or a thrown exception yields null, which the list overload of
     * convert turns into an empty list, so records always receives a value. This flow has no
     * flowOn, so it runs in viewModelScope's context.
     */
    private fun queryRecords2(id: String, beginTimeInS: Int, endTimeInS: Int, recordType: Int) {
        val eventHandler = LinkVisualAPI.getInstance()
        viewModelScope.launch {
            eventHandler.sendRequest {
                eventHandler.queryVideoFileList(id, beginTimeInS, endTimeInS, recordType, QUERY_SIZE, it)
            }.map { result ->
                if (result.isSuccess) {
                    JSON.parseArray(
                        JSONObject(result.dataJsonStr!!).getJSONObject("data").getString("RecordList"),
                        RecordInfo::class.java
                    )
                } else null
            }.catch {
                emit(null)
            }.collect {
                _records.emit(convert(it, id))
            }
        }
    }

    /**
     * Answers from recordDaysMap only when both the device id and the pattern are present, and
     * fetches otherwise. Either way the answer arrives on currentRecordDates rather than as a
     * return value.
     */
    fun queryRecordDays(position: Int, year: Int, month: Int, pattern: String) {
        currentData?.let {
            if (recordDaysMap.containsKey(it.id) && recordDaysMap[it.id]!!.containsKey(pattern)) {
                viewModelScope.launch {
                    _currentRecordDates.emit(Pair(position, recordDaysMap[it.id]!![pattern] ?: emptyList()))
                }
            } else {
                fetchRecordDates(it, position, year, month, pattern)
            }
        }
    }

    /**
     * With nextBeginTimeInS, the next page starts there, reuses data's stored end time and keeps
     * lastItemTime so headers continue. Otherwise a query runs only if time or recordType differs
     * from what data last stored. Because those fields of data are overwritten here, an identical
     * repeat call re-emits currentRecords instead of querying.
     */
    fun queryRecords(data: VideoData, time: String, recordType: Int, nextBeginTimeInS: Int? = null) {
        val beginTimeInS: Int
        if (nextBeginTimeInS != null) {
            //查询下一个文件
            beginTimeInS = nextBeginTimeInS
        } else {
            //正常的查询
            var updateCurrentRecords = false
            // A new time recomputes both ends of the day window from data.zone, so begin and end
            // seconds move together.
            if (data.recordTime != time) {
                updateCurrentRecords = true
                data.recordTime = time
                data.recordBeginTimeInS = TimeUtil.getZoneStart(time, data.zone)
                data.recordEndTimeInS = TimeUtil.getZoneEnd(time, data.zone)
            }
            if (recordType != data.recordType) {
                updateCurrentRecords = true
                data.recordType = recordType
            }
            // This class only reads currentRecords, so what is re-emitted is whatever callers last
            // placed in that list.
            if (!updateCurrentRecords) {
                viewModelScope.launch {
                    _records.emit(currentRecords)
                }
                return
            }
            // Resetting lastItemTime guarantees the first file of the new list gets a Date header.
            // Setting null on _records marks the list as loading.
            lastItemTime = -1
            _records.value = null
            beginTimeInS = data.recordBeginTimeInS
        }
        val endTimeInS = data.recordEndTimeInS
        when (data.clazz) {
            NetDevice::class.java -> {
                val netRecordType = RecordConvertUtil.getNetDeviceType(recordType)
                // Without both a handle and a channel the SDK query cannot run, so the null set
                // above is replaced by currentRecords.
                if (data.loginHandle == null || data.channel == null) {
                    viewModelScope.launch {
                        _records.emit(currentRecords)
                    }
                    return
                } else {
                    queryRecords(data.id, data.loginHandle!!, data.channel!!, beginTimeInS, endTimeInS, netRecordType)
                }
            }
            FeiyanDevice::class.java -> {
                val linkRecordType = RecordConvertUtil.getFeiyanDeviceType(recordType)
                queryRecords2(data.id, beginTimeInS, endTimeInS, linkRecordType)
            }
        }
    }

    /**
     * The SDK day query calls QueryRecordStatus on environment with a 5000 timeout, passing a
     * NET_TIME that carries only year and month. Each byte of buff.flag becomes one Int. The flags
     * are stored and emitted only when the call succeeds; on failure nothing is emitted and the
     * caller hears nothing back.
     */
    private fun queryRecordDates(
        id: String,
        handle: Long,
        chanNum: Int,
        position: Int,
        year: Int,
        month: Int,
        pattern: String
    ) {
        viewModelScope.launch {
            val buff = NET_RECORD_STATUS()
            if (withContext(environment) {
                    val tmpTIme = NET_TIME()
                    tmpTIme.dwYear = year.toLong()
                    tmpTIme.dwMonth = month.toLong()
                    return@withContext INetSDK.QueryRecordStatus(
                        handle,
                        chanNum,
                        0,
                        tmpTIme,
                        null,
                        buff,
                        5000
                    )
                }) {
                val recordDates = buff.flag.map { byte ->
                    byte.toInt()
                }
                if (recordDaysMap.containsKey(id)) {
                    recordDaysMap[id]!![pattern] = recordDates
                } else {
                    val recordDateMap = ArrayMap<String, List<Int>>()
                    recordDateMap[pattern] = recordDates
                    recordDaysMap[id] = recordDateMap
                }
                viewModelScope.launch {
                    _currentRecordDates.emit(Pair(position, recordDates))
                }
            }
        }
    }

    /**
     * Computes hour offsets by the same formula as the SDK overload, but an offset above 24 * 3600
     * is clamped instead of ending the loop, so every record is kept. For example, a record
     * starting 3600 s before the day start gives −1, which is clamped to 0. Integer division
     * truncates toward zero, so −1000 s already gives 0.
     */
    private fun convert(records: List<RecordInfo>?, id: String): List<Record> {
        var result: MutableList<Record>? = null
        records?.forEach {
            if (result == null)
                result = mutableListOf()
            val beginInDay =
                (it.beginTime.minus(currentData?.recordBeginTimeInS ?: 0)) / 3600
            val localBeginInDay = when {
                beginInDay < 0 -> 0
                beginInDay > 24 * 3600 -> 24 * 3600
                else -> beginInDay
            }
            if (localBeginInDay != lastItemTime) {
                lastItemTime = localBeginInDay
                result!!.add(Record.Data.Date(localBeginInDay))
            }
            result!!.add(Record.Data.RecordItem(id, it))
        }
        return result ?: emptyList()
    }

    /**
     * The SDK record query asks for one channel between the given seconds, with a 5000 timeout, on
     * environment. The output object is created before the call for the SDK to fill. On success,
     * entries whose start year is 0 are dropped before conversion. A failed call emits an empty
     * list, so the loading null is replaced on both outcomes.
     */
    private fun queryRecords(
        id: String,
        handle: Long,
        chan: Int,
        beginTimeInS: Int,
        endTimeInS: Int,
        recordType: Int
    ) {
        viewModelScope.launch {
            val queryOutput = NET_OUT_QUERY_RECORD_FILE_EX(QUERY_SIZE)
            if (withContext(environment) {
                    val queryInput = NET_IN_QUERY_RECORD_FILE_EX()
                    queryInput.stuStartTime = RecordConvertUtil.getNetTime(beginTimeInS)
                    queryInput.stuEndTime = RecordConvertUtil.getNetTime(endTimeInS)
                    queryInput.nChannelId = chan
                    queryInput.emRecordFileType = recordType
                    INetSDK.QueryRecordFileEx(handle, queryInput, queryOutput, 5000)
                }) {
                _records.emit(
                    convert(
                        queryOutput.pstuFileinfo?.filter { it.stuRecordFileInfo.starttime.dwYear != 0L }?.toTypedArray(),
                        id,
                        recordType
                    )
                )
            } else {
                _records.emit(emptyList())
            }
        }
    }
}
