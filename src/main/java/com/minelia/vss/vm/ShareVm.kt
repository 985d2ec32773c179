/*
 * Loads the user's shares in pages and runs the share actions on viewModelScope against IotRemote.
 * Each page from queryShares is parsed with pageAdapter, split into initiated and received
 * sections, and kept as one Pair in _shareList, which initiatedList and receivedList expose by
 * half. A successful cancel rewrites that same Pair through CancelShareCollect. The QR code,
 * email, cancel and confirm outcomes go out on SharedFlows, while checkReg hands its Flow back to
 * the caller. mPageNo ties each page request to its result, so getShares can replace, append or
 * drop it.
 */
package com.minelia.vss.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.PageData
import com.minelia.vss.bean.Share
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.remote.iot.IotRemote
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.math.min

@HiltViewModel
class ShareVm @Inject constructor(
    val remote: IotRemote,
    moshi: Moshi
) : ViewModel() {

    /**
     * Only used after an agreed confirmShare, to reload the device list.
     */
    @Inject
    lateinit var dataCenter: EquipmentCenter
    private val mPageSize = 50
    /**
     * Starts at 1 and is reset to 1 by refresh; more() raises it before loading.
     */
    private var mPageNo = 1
    fun isRefreshing() = mPageNo == 1

    internal val pageAdapter: JsonAdapter<PageData<Share>> by lazy {
        @Suppress("UNCHECKED_CAST")
        moshi.adapter<PageData<Share>>(
            Types.newParameterizedType(PageData::class.java, Share::class.java),
        ) as JsonAdapter<PageData<Share>>
    }

    /**
     * first holds the shares this user started and second holds the ones received; both LiveData
     * below follow it.
     */
    internal val _shareList = MutableLiveData<Pair<List<ShareSection>, List<ShareSection>>>()
    val initiatedList: LiveData<List<ShareSection>> = _shareList.map { it.first }
    val receivedList: LiveData<List<ShareSection>> = _shareList.map { it.second }

    /**
     * mPageNo, mPageSize, pageAdapter and _shareList are declared above this block, so they are set
     * before the first load starts, however soon it answers.
     */
    init {
        refresh()
    }

    /**
     * 分享二维码
     */
    private val _qrCreate = MutableSharedFlow<ApiResult<String>>()
    /**
     * Flows made with MutableSharedFlow() have no replay, so a result emitted while nothing
     * collects is lost.
     */
    val qrCreate: SharedFlow<ApiResult<String>> = _qrCreate

    /**
     * 邮件分享
     */
    private val _emailShare = MutableSharedFlow<ApiResult<Any>>()
    val emailShare: SharedFlow<ApiResult<Any>> = _emailShare

    /**
     * 取消分享
     */
    internal val _cancel = MutableSharedFlow<IoTResult>()
    val cancel: SharedFlow<IoTResult> = _cancel

    /**
     * 同意分享
     */
    internal val _agree = MutableSharedFlow<IoTResult>()
    val agree: SharedFlow<IoTResult> = _agree

    fun more() {
        // If this page fails, getShares lowers mPageNo again so the next call asks for the same
        // page.
        mPageNo++
        getShares()
    }

    fun refresh() {
        mPageNo = 1
        getShares()
    }

    private fun getShares() {
        // Captures the page number so the collector can tell whether mPageNo moved on while the
        // request ran.
        val page = mPageNo
        viewModelScope.launch {
            remote.queryShares(
                pageNo = page,
                pageSize = mPageSize
            ).map {
                val response = IoTResult.Result(it)
                if (response.isSuccess) {
                    try {
                        // A null JSON string or null parse result throws here and ends up as
                        // IoTResult.Error through the catch below.
                        val value = pageAdapter.fromJson(response.dataJsonStr!!)
                        val initiated = ArrayList<ShareSection>()
                        val received = ArrayList<ShareSection>()
                        value!!.data.forEach { share ->
                            if (share.isReceiver == 0) {
                                initiated.add(ShareSection.Initiator(share))
                            } else {
                                received.add(ShareSection.Receiver(share))
                            }
                        }
                        IoTResult.Success(initiated to received)
                    } catch (e: Exception) {
                        IoTResult.Error(e)
                    }
                } else {
                    IoTResult.Error(cause = Exception(response.message), code = response.code)
                }
            }.catch {
                // Errors thrown by the remote flow itself are turned into an Error result instead
                // of cancelling the coroutine.
                emit(IoTResult.Error(it))
            }.collect { result ->
                if (result.isSuccess()) {
                    // The page requested decides how the result is used. Page 1 replaces both lists,
                    // and later pages are appended to each half.
                    if (page == 1) {
                        //刷新
                        _shareList.value = result.value as Pair<List<ShareSection>, List<ShareSection>>?
                    } else if (page == mPageNo) {
                        //加载更多
                        val pre = this@ShareVm._shareList.value
                            ?: (emptyList<ShareSection>() to emptyList<ShareSection>())
                        (result.value as Pair<List<ShareSection>, List<ShareSection>>).run {
                            // An unset _shareList counts as two empty lists.
                            pre.first.toMutableList().apply {
                                // For example, 50 initiated sections plus a second page of 12
                                // gives 62; a page-2 result that arrives after more() has moved on
                                // to page 3 is dropped.
                                addAll(first)
                            } to pre.second.toMutableList()
                                .apply {
                                    addAll(
                                        second,
                                    )
                                }
                        }.let {
                            _shareList.value = it
                        }
                    }
                } else if (page > 1 && page == mPageNo) {
                    // Only the newest load-more rolls back, so a stale failure cannot undo a later
                    // page number.
                    mPageNo--
                }
            }
        }
    }

    fun confirmShare(batchIds: List<String>?, agree: Boolean) {
        // A null or empty list sends no request and emits nothing.
        if (batchIds.isNullOrEmpty()) return
        viewModelScope.launch {
            confirmShareBatch(batchIds, this@ShareVm, agree)
            // Runs only after confirmShareBatch returns, so the device reload sees the confirmed
            // shares.
            if (agree) dataCenter.refreshFeiyanDevs()
        }
    }

    fun cancelShare(batchIds: List<String>?) {
        if (batchIds.isNullOrEmpty()) return
        viewModelScope.launch {
            // Builds one flow per batch id, and a failure in any of them becomes an Error element
            // rather than ending the combine.
            batchIds.map {
                remote.cancelShare(it).map<IoTResponse, IoTResult> { response ->
                    IoTResult.Result(response)
                }.catch { e ->
                    CancelShareCatch(this, e).run()
                }
            }.let {
                // combine waits until every batch flow has emitted once, then reports the first
                // failing batch, or the first result when all succeeded. The cloud cancels one batch
                // id per request.
                combine(it) { results ->
                    results.firstOrNull { result -> !result.isSuccess() } ?: results.first()
                }.onEach { result ->
                    CancelShareCollect(this@ShareVm, batchIds).run(result)
                }.collect(_cancel)
            }
        }
    }

    /**
     * 检查邮箱是否已注册
     */
    fun checkReg(email: String): Flow<Boolean> {
        // true only when the cloud answers code 200 with data true; any thrown error yields false.
        return remote.checkAccountReg(null, email).map {
            it.code == 200 && it.data == true
        }.catch {
            emit(false)
        }
    }

    fun shareByEmail(iotIds: List<String>?, email: String?) {
        // A null or empty id list or email does nothing.
        if (iotIds.isNullOrEmpty() || email.isNullOrEmpty()) return
        viewModelScope.launch {
            //分批
            ShareVmShareByEmailCombineFlow(averageAssign(iotIds).map {
                // Each batch of at most 20 ids becomes its own shareByUser request.
                ShareVmShareByEmailMapFlow(remote.shareByUser(it, email))
            }.toTypedArray())
                .catch { shareByEmailError(it) }
                .onEach { handleShareByEmailResult(it) }
                .collect(_emailShare)
        }
    }

    /**
     * 把列表按每批 spiltStepNum 个拆分
     */
    private fun <T> averageAssign(data: List<T>?, spiltStepNum: Int = 20): List<List<T>> {
        // For example, 45 ids give sublists [0,20), [20,40) and [40,45); 12 ids give the original
        // list as the only batch. Null or empty input, or a step of 0 or less, gives an empty
        // list.
        val list = ArrayList<List<T>>()
        if (!data.isNullOrEmpty() && spiltStepNum > 0) {
            val size = data.size
            if (size < spiltStepNum) {
                list.add(data)
            } else {
                val count = size / spiltStepNum
                val remainder = size % spiltStepNum
                for (i in 0 until data.size step spiltStepNum) {
                    // min keeps the last sublist inside the list when size is not a multiple of
                    // the step.
                    list.add(data.subList(i, min(size, i + spiltStepNum)))
                }
            }
        }
        return list
    }

    /**
     * 生成一个二维码
     */
    fun generateShareQrCode(iotIds: List<String>) {
        viewModelScope.launch {
            // Ids are split into the same batches of 20 as in email sharing, with one shareByQr
            // request per batch, and the outcome goes to _qrCreate.
            ShareQrCodeCombineFlow(averageAssign(iotIds).map { QrCodeFlow(remote.shareByQr(it)) }.toTypedArray())
                .catch { shareQrCodeError(it) }
                .collect(_qrCreate)
        }
    }


}
