/*
 * Loads the share records for every batch id passed in saved state and derives two lookup maps
 * from them. On construction, queryRecords fetches each batch page by page on the IO dispatcher,
 * joins the batches in batchIds order and emits the result into a one-slot replay flow. Both maps
 * read that flow, start as null, and recompute whenever queryRecords runs again.
 */
package com.minelia.vss.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.PageData
import com.minelia.vss.bean.Share
import com.minelia.vss.remote.iot.IotRemote
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ShareDescVm @Inject constructor(
    moshi: Moshi, private val remote: IotRemote, savedStateHandle: SavedStateHandle
) : ViewModel() {
    val batchIds = savedStateHandle.get<List<String>>("argument1")
    private val pageAdapter: JsonAdapter<PageData<Share>> =
        moshi.adapter(Types.newParameterizedType(PageData::class.java, Share::class.java))

    private val _shareList = MutableSharedFlow<List<Share>>(1)
    /**
     * Each alias keeps the status of its first record, and null or empty aliases are dropped.
     */
    val receiverList = _shareList.map { list ->
        list.asSequence().distinctBy { it.receiverAlias }.filter { !it.receiverAlias.isNullOrEmpty() }
            .associate { it.receiverAlias to it.status }
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Only device names exactly 12 characters long are kept, each mapped to its first record's
     * product image.
     */
    val deviceList = _shareList.map { list ->
        list.asSequence().distinctBy { it.deviceName }.filter { it.deviceName?.length == 12 }
            .associate { it.deviceName to it.productImage }
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    init {
        queryRecords()
    }

    fun queryRecords(): Job {
        return viewModelScope.launch {
            if (batchIds.isNullOrEmpty()) {
                _shareList.emit(emptyList())
                return@launch
            }
            // Combine waits for every batch's single list, and reduce appends them; an exception
            // from any batch turns the whole result into an empty list.
            val combine = combine(batchIds.map { id -> flow { emit(queryRecords(id)) } }) { flows ->
                flows.reduce { acc, list -> acc + list }
            }.catch { emit(emptyList()) }.flowOn(Dispatchers.IO)
            combine.collect(_shareList)
        }
    }

    private suspend fun queryRecords(batchId: String): List<Share> {
        val list = ArrayList<Share>()
        var page = 0
        // Fetch pages until the records of all pages have been collected
        do {
            val data = remote.queryShareRecord(batchId, ++page).map {
                pageAdapter.fromJson(checkNotNull(it.data?.toString()))
            }.onEach { data -> data?.let { list.addAll(it.data) } }.catch { emit(null) }.first()
        } while (data != null && data.total > data.pageNo * data.pageSize)
        return list
    }
}
