/*
 * Turns app actions into calls on the Aliyun IoT API client. Each public method packs its
 * arguments into a parameter map, often the nested iotId, identifier and args shape sent to
 * /thing/service/invoke. It then passes the map, a path and an API version to the private
 * sendRequest, which builds an iotAuth request and sends it through one client created on first
 * use and shared after that. The answer or failure comes back on the caller's IoTCallback; the
 * builder-style methods first fill a Thing or Devices block, while sendRequest2 and the Flow
 * overloads turn that callback into a suspend result or a one-item flow. sendRequest2 also keeps
 * the app-wide pushLoginInvalid flag so that a run of 401 answers raises one broadcast.
 */
package com.minelia.vss.remote.iot

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.IotQuery
import com.minelia.vss.bean.SetAlarmOutPutSwitch
import com.minelia.vss.bean.UsePropertyBean
import com.minelia.vss.main.App
import com.minelia.vss.main.pushLoginInvalid

import java.io.IOException

import kotlin.coroutines.resume

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

import splitties.init.appCtx

/**
 * The constructor is private, so code outside this class reaches it through the companion's
 * instance, which the holder object creates.
 */
class LinkVisualAPI private constructor() {

    /**
     * Null until the first request; sendRequest then creates it and every later request of this
     * object reuses it.
     */
    private var ioTAPIClient: IoTAPIClient? = null

    /**
     * Every public request ends here. The callback is nullable: with null, both the answer and any
     * exception caught below are dropped.
     */
    private fun sendRequest(
        param: Map<String, Any>,
        path: String,
        version: String,
        callback: IoTCallback?
    ) {
        // Built outside the try, so an exception while building reaches the caller of the public
        // method and not the callback; the built request is also needed in the catch to pass to
        // onFailure.
        val request = IoTRequestBuilder()
            .setPath(path)
            .setApiVersion(version)
            .setAuthType("iotAuth")
            .setParams(param)//设置参数
            .build()
        try {
            // The factory is asked for a client only while the field is null, so after the first
            // request the same client serves all later ones.
            if (ioTAPIClient == null) {
                ioTAPIClient = IoTAPIClientFactory().client
            }
            ioTAPIClient?.send(request, callback)
        } catch (e: Exception) {
            // Failing to obtain the client or to send is reported through onFailure with the same
            // request, the same way the client reports its own failures.
            callback?.onFailure(request, e)
        }

    }


    fun bindByTime(productKey: String, deviceName: String, callback: IoTCallback) {
        val params = mutableMapOf<String, String>()
        params["productKey"] = productKey
        params["deviceName"] = deviceName
        // Binding by time window sends only the two device keys.
        sendRequest(params, "/awss/time/window/user/bind", "1.0.8", callback)
    }

    /**
     * A null or empty phone or email is left out rather than sent blank; with both absent the
     * request carries an empty map.
     */
    fun checkAccountReg(phone: String?, email: String?, callback: IoTCallback) {
        val params = mutableMapOf<String, String>()
        if (!phone.isNullOrEmpty()) {
            params["phone"] = phone
        }
        if (!email.isNullOrEmpty()) {
            params["email"] = email
        }
        sendRequest(params, "/user/account/regcheck", "1.0.0", callback)
    }

    fun getSubscribe(callback: IoTCallback) {
        val params = mutableMapOf<String, String>()
        sendRequest(
            params,
            "/living/message/device/notice/user/config/get",
            "1.0.0",
            callback
        )
    }

    fun setSubscribe(subscribe: Boolean, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        // true asks for MESSAGE_AND_NOTICE, false for MESSAGE alone.
        if (subscribe) {
            params["noticeMode"] = "MESSAGE_AND_NOTICE"
        } else {
            params["noticeMode"] = "MESSAGE"
        }
        sendRequest(
            params,
            "/living/message/device/notice/user/config/set",
            "1.0.0",
            callback
        )
    }

    fun checkBind(iotId: String, password: String?, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["identifier"] = "LoginPassword"
        // password may be null; mapOf keeps the PassWord key with a null value rather than
        // dropping it.
        params["args"] = mapOf("PassWord" to password)
        sendRequest(params, "/thing/service/invoke", "1.0.5", callback)
    }

    fun confirmShare(batchId: String, agree: Boolean, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["batchId"] = batchId
        // The answer is sent as a number: agree becomes 1, refusal 0.
        params["agree"] = if (agree) 1 else 0
        sendRequest(params, "/uc/confirmShare", "1.0.7", callback)
    }

    fun deleteIpcEvent(iotId: String, events: List<String>, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        // IPC events are removed by a bare id list under iotId, while deleteNvrEvent sends
        // per-event maps under nvrIotId and eventDeleteList.
        params["eventIds"] = events
        sendRequest(params, "/vision/customer/event/delete/byeventids", "1.0.0", callback)
    }

    fun deleteNvrEvent(nvrIotId: String, events: List<Map<String, Any?>>, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["nvrIotId"] = nvrIotId
        params["eventDeleteList"] = events
        sendRequest(params, "/vision/customer/nvr/event/delete/byeventids", "1.0.0", callback)
    }

    fun modifyAccount(
        avatarUrl: String?,
        email: String?,
        loginName: String?,
        mobileLocationCode: String?,
        phone: String?,
        identityId: String?,
        callback: IoTCallback
    ) {
        // Each field is added only when non-empty, so a null or "" argument is absent from the
        // request; with all six absent the map is empty.
        val params = mutableMapOf<String, String>()
        if (!avatarUrl.isNullOrEmpty()) {
            params["avatarUrl"] = avatarUrl
        }
        if (!email.isNullOrEmpty()) {
            params["email"] = email
        }
        if (!loginName.isNullOrEmpty()) {
            params["loginName"] = loginName
        }
        if (!mobileLocationCode.isNullOrEmpty()) {
            params["mobileLocationCode"] = mobileLocationCode
        }
        if (!phone.isNullOrEmpty()) {
            params["phone"] = phone
        }
        if (!identityId.isNullOrEmpty()) {
            params["identityId"] = identityId
        }
        sendRequest(params, "/iotx/account/modifyAccount", "1.0.7", callback)
    }

    fun ptzActionControl(iotId: String, type: Int, step: Int, action: Int, callback: IoTCallback) {
        val args = mutableMapOf<String, Any>()
        // ActionType, Step and Action are passed as given; no range check happens here.
        args["ActionType"] = type
        args["Step"] = step
        args["Action"] = action

        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["identifier"] = "PTZActionControl"
        params["args"] = args
        sendRequest(params, "/thing/service/invoke", "1.0.5", callback)
    }

    fun queryARMState(iotId: String, callback: IoTCallback) {
        // LinkedHashMap keeps the keys in insertion order iotId, identifier, args; the capacity of
        // 3 matches those three keys.
        val params = LinkedHashMap<String, Any>(3)
        params["iotId"] = iotId
        params["identifier"] = "DisableLinkage"
        // Action 0 on DisableLinkage here; setARMState calls the same identifier with Action 1 and
        // a Params list.
        params["args"] = mapOf("Action" to 0)
        sendRequest(params, "/thing/service/invoke", "1.0.5", callback)
    }

    fun queryDeviceEvent(
        beginTime: Long,
        endTime: Long,
        iotId: String,
        pageStart: Int,
        callback: IoTCallback
    ) {
        // Fixed query shape: newest first, at most 20 entries per page, alert events of
        // DeviceStatusAlarm between start and end; callers vary only the time range, page start
        // and device.
        val params = mutableMapOf<String, Any>()
        params["eventType"] = "alert"
        params["identifier"] = "DeviceStatusAlarm"
        params["order"] = "desc"
        params["limit"] = 20
        params["pageStart"] = pageStart
        params["start"] = beginTime
        params["end"] = endTime
        params["iotId"] = iotId
        sendRequest(params, "/living/device/event/timeline/get", "1.0.0", callback)
    }

    fun queryIpcEvent(
        beginTime: Long,
        endTime: Long,
        eventType: Int,
        pageStart: Int,
        iotId: String,
        callback: IoTCallback
    ) {
        // pictureType is fixed at 0 and pageSize at 20, so callers page by advancing pageStart.
        val params = mutableMapOf<String, Any>()
        params["beginTime"] = beginTime
        params["endTime"] = endTime
        params["eventType"] = eventType
        params["pictureType"] = 0
        params["pageStart"] = pageStart
        params["pageSize"] = 20
        params["iotId"] = iotId
        sendRequest(params, "/vision/customer/event/query", "2.1.5", callback)
    }

    fun queryNvrEvent(
        beginTime: Long,
        endTime: Long,
        eventType: Int,
        pageStart: Int,
        iotId: String,
        callback: IoTCallback
    ) {
        // Same fields as queryIpcEvent, but the device id goes under nvrIotId and the path and
        // version differ.
        val params = mutableMapOf<String, Any>()
        params["beginTime"] = beginTime
        params["endTime"] = endTime
        params["eventType"] = eventType
        params["pictureType"] = 0
        params["pageStart"] = pageStart
        params["pageSize"] = 20
        params["nvrIotId"] = iotId
        sendRequest(params, "/vision/customer/nvr/event/query", "1.0.1", callback)
    }

    fun queryChannelState(iotId: String, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["identifier"] = "AlarmChannelState"
        // args is sent as an empty map rather than left out, the same as in reboot.
        params["args"] = mapOf<String, Any>()
        sendRequest(params, "/thing/service/invoke", "1.0.5", callback)
    }

    fun queryByIds(iotId: String, picIds: List<String>, callback: IoTCallback) {
        val params = LinkedHashMap<String, Any>(3)
        params["iotId"] = iotId
        params["pictureIdList"] = picIds
        // type is fixed at 1, as in queryByTime.
        params["type"] = 1
        sendRequest(params, "/vision/customer/picture/querybyids", "2.1.0", callback)
    }

    fun queryByTime(iotId: String, callback: IoTCallback) {
        val params = LinkedHashMap<String, Any>(3)
        params["iotId"] = iotId
        // The window ends at the current wall-clock time in milliseconds.
        val endTime = System.currentTimeMillis()
        // The product is Int arithmetic: 432,000,000, below Int.MAX_VALUE, so it does not wrap;
        // subtracting it from the Long endTime gives a Long. For example, endTime
        // 1,700,000,000,000 gives startTime 1,699,568,000,000.
        val startTime = endTime-5*24*60*60*1000 //5 Day
        params["startTime"] = startTime
        params["endTime"] = endTime
        params["type"] = 1
        sendRequest(params, "/vision/customer/picture/querybytime", "2.1.1", callback)
    }

    fun queryBindings(pageNo: Int, pageSize: Int, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        // pageNo and pageSize pass through unchanged; no bounds are checked here.
        params["pageNo"] = pageNo
        params["pageSize"] = pageSize
        sendRequest(params, "/uc/listBindingByAccount", "1.0.8", callback)
    }

    fun queryRecordByMonth(iotId: String, monthOfYear: String, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["identifier"] = "QueryMonthRecord"
        // monthOfYear is sent as given as the Month argument; its format is not checked here.
        params["args"] = mapOf("Month" to monthOfYear)
        sendRequest(params, "/thing/service/invoke", "1.0.5", callback)
    }

    fun queryShareRecord(batchId: String, pageNo: Int, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["batchId"] = batchId
        params["pageNo"] = pageNo
        // Page size is fixed at 20; only batchId and pageNo vary.
        params["pageSize"] = 20
        sendRequest(params, "/living/user/device/shared/record/query", "1.0.0", callback)
    }

    fun queryShares(pageNo: Int, pageSize: Int, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["pageNo"] = pageNo
        params["pageSize"] = pageSize
        // groupBy is always BATCH; paging comes from the caller.
        params["groupBy"] = "BATCH"
        sendRequest(params, "/uc/getShareNoticeList", "1.0.9", callback)
    }

    fun querySubBindings(iotId: String, pageNo: Int, pageSize: Int, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["pageNo"] = pageNo
        params["pageSize"] = pageSize
        // Lists the sub devices under the given iotId, one page at a time.
        sendRequest(params, "/subdevices/list", "1.0.6", callback)
    }

    fun queryVideoFileList(
        iotId: String,
        beginTime: Int,
        endTime: Int,
        recordType: Int,
        pageSize: Int,
        callback: IoTCallback
    ) {
        // Here params is the inner argument map (BeginTime, EndTime, QuerySize, Type) and args is
        // the outer request map that wraps it with iotId and identifier. The times are Int, unlike
        // the Long times of the event queries.
        val params = mutableMapOf<String, Any>()
        params["BeginTime"] = beginTime
        params["EndTime"] = endTime
        params["QuerySize"] = pageSize
        params["Type"] = recordType
        val args = mutableMapOf<String, Any>()
        args["iotId"] = iotId
        args["identifier"] = "QueryRecordList"
        args["args"] = params
        sendRequest(args, "/thing/service/invoke", "1.0.5", callback)
    }

    fun queryVideoTimeList(
        iotId: String,
        beginTime: Int,
        endTime: Int,
        recordType: Int,
        pageSize: Int,
        callback: IoTCallback
    ) {
        // Same shape as queryVideoFileList; only the identifier differs, QueryRecordTimeList
        // instead of QueryRecordList.
        val params = mutableMapOf<String, Any>()
        params["BeginTime"] = beginTime
        params["EndTime"] = endTime
        params["QuerySize"] = pageSize
        params["Type"] = recordType
        val args = mutableMapOf<String, Any>()
        args["iotId"] = iotId
        args["identifier"] = "QueryRecordTimeList"
        args["args"] = params
        sendRequest(args, "/thing/service/invoke", "1.0.5", callback)
    }

    fun reOnline(feiyanDevice: FeiyanDevice, callback: IoTCallback) {
        val args = LinkedHashMap<String, Any>(3)
        args["iotId"] = feiyanDevice.iotId
        // Reports the gateway's status and each sub device's state through the SubDeviceOffice
        // service.
        args["identifier"] = "SubDeviceOffice"

        val params = LinkedHashMap<String, Any>(3)
        params["MainStatus"] = feiyanDevice.status
        params["DeviceName"] = feiyanDevice.deviceName
        val subDevices = feiyanDevice.subDevices
        // Checked before anything is sent: a device with no sub device list throws to the caller,
        // and the callback is never called.
        if (subDevices == null) {
            throw IllegalArgumentException("only support gateway")
        }

        // Channel is the sub device name without the gateway's name
        val infos = subDevices.map {
            // replace removes every occurrence of the gateway name. For example, gateway "GW01"
            // and sub device "GW01_3" give channel "_3"; a sub name that does not contain the
            // gateway name is kept whole.
            val channel = it.deviceName.replace(feiyanDevice.deviceName, "")
            mapOf<String,Any>("SubDeviceState" to it.subDeviceState,"Channel" to channel,"OnlineStatus" to it.status)
        }
        // One entry per sub device, in list order; an empty list sends an empty SubDeviceInfo.
        params["SubDeviceInfo"] = infos

        args["args"] = params
        sendRequest(args, "/thing/service/invoke", "1.0.5", callback)
    }

    fun reboot(iotId: String, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["identifier"] = "Reboot"
        // Reboot is invoked with an empty args map.
        params["args"] = mapOf<String, Any>()
        sendRequest(params, "/thing/service/invoke", "1.0.5", callback)
    }

    /**
     * Suspends until the request started by the lambda calls back, and returns the outcome as an
     * IoTResult instead of throwing. The lambda must start one request with the IoTCallback it is
     * given, e.g. sendRequest2 { getStatus(id, it) }. A second callback would resume the
     * continuation twice, which throws.
     */
    suspend fun sendRequest2(callback: (IoTCallback) -> Unit) = try {
        suspendCancellableCoroutine<IoTResult> {
            callback(object : IoTCallback {
                override fun onResponse(request: IoTRequest?, response: IoTResponse) {
                    // Token expired: tell the app once via a local broadcast
                    if (response.code == 401) {
                        // The flag is app-wide state, so a run of 401 answers from any requests
                        // raises one broadcast. The action is the package name plus a fixed
                        // suffix, so receivers must register for that exact string.
                        if (!pushLoginInvalid) {
                            pushLoginInvalid = true
                            LocalBroadcastManager.getInstance(appCtx)
                                .sendBroadcast(Intent(appCtx.packageName + ".MESSAGE_ACTION_TOKEN_INVALID"))
                        }
                    } else {
                        // Cleared once a response other than 401 arrives, so a later expiry is
                        // reported again.
                        pushLoginInvalid = false
                    }
                    // A 401 still resumes as a Result and not as an Error, so callers see the code
                    // and handle it themselves.
                    it.resume(IoTResult.Result(response))
                }

                override fun onFailure(request: IoTRequest?, e: Exception) {
                    // An IOException is replaced by a new one that carries only a short localized
                    // message, Chinese when DisplayHelper.isZhCN is true and English otherwise;
                    // the original exception is not kept as its cause.
                    if (e is IOException) {
                        it.resume(
                            IoTResult.Error(
                                IOException(
                                    if (DisplayHelper.isZhCN(App.instance().applicationContext)) {
                                        "网络异常"
                                    } else {
                                        "Network abnormality"
                                    }
                                )
                            )
                        )
                    } else {
                        // Exceptions other than IOException pass through unchanged.
                        it.resume(IoTResult.Error(e))
                    }
                }
            })
        }
    } catch (e: IOException) {
        // This catch handles an IOException thrown directly by the lambda before any callback and
        // maps it to the same localized Error; other exceptions propagate to the caller.
        IoTResult.Error(
            IOException(
                if (DisplayHelper.isZhCN(App.instance().applicationContext)) {
                    "网络异常"
                } else {
                    "Network abnormality"
                }
            )
        )
    }

    fun setARMState(iotId: String, params: List<Map<String, Int>>, callback: IoTCallback) {
        val param = LinkedHashMap<String, Any>(3)
        param["iotId"] = iotId
        param["identifier"] = "DisableLinkage"
        val args = mutableMapOf<String, Any>()
        // The caller's list goes in unchanged as Params, with Action 1 marking this as the setting
        // call.
        args["Params"] = params
        args["Action"] = 1
        param["args"] = args
        JSON.toJSONString(param)
        sendRequest(param, "/thing/service/invoke", "1.0.5", callback)
    }

    fun setChannelState(iotId: String, state: SetAlarmOutPutSwitch, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["identifier"] = "SetAlarmOutPutSwitch"
        val args = mutableMapOf<String, Any>()
        // Only the two switch fields of the bean are copied into args.
        args["ChannelPushSwitch"] = state.channelPushSwitch
        args["SetChannel"] = state.setChannel
        params["args"] = args
        sendRequest(params, "/thing/service/invoke", "1.0.5", callback)
    }

    fun setDeviceAlias(iotId: String, nickName: String, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["nickName"] = nickName
        sendRequest(params, "/uc/setDeviceNickName", "1.0.6", callback)
    }

    fun setNotice(iotId: String, mode: String, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        params["noticeMode"] = mode
        sendRequest(params, "/message/center/device/global/notice/set", "1.0.7", callback)
    }

    fun shareByQr(iotIdList: List<String>, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotIdList"] = iotIdList
        params["sceneIdList"] = emptyList<Any>()
        sendRequest(params, "/uc/generateShareQrCode", "1.0.7", callback)
    }

    fun shareByUser(iotIdList: List<String>, user: String, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotIdList"] = iotIdList
        params["sceneIdList"] = emptyList<Any>()
        params["accountAttr"] = user
        // groupId "" and autoAccept false are fixed for every share.
        params["groupId"] = ""
        params["autoAccept"] = false
        if (user.contains("@")) {
            params["accountAttrType"] = "EMAIL"
        } else {
            params["accountAttrType"] = "MOBILE"
        }
        sendRequest(params, "/uc/shareDevicesAndScenes", "1.0.8", callback)
    }

    fun unbound(iotId: String, callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        params["iotId"] = iotId
        // Same path and version as unbindDevice, but for a single device under iotId; both set
        // unbindSubdevice to true.
        params["unbindSubdevice"] = true
        sendRequest(params, "/uc/unbindAccountAndDev", "1.0.9", callback)
    }

    fun unregister(callback: IoTCallback) {
        val params = mutableMapOf<String, Any>()
        // Sends an empty map; the only other input is the iotAuth authentication the request is
        // built with.
        sendRequest(params, "/account/unregister", "1.0.6", callback)
    }

    fun trigger(iotId: String, callback: IoTCallback) {
        // The short methods from here send a single id under a fixed key.
        sendRequest(mapOf("iotId" to iotId), "/vision/customer/picture/trigger", "2.0.0", callback)
    }

    fun getThing(iotId: String, callback: IoTCallback) {
        // Same path and version as queryDeviceProperties when no identifiers are given.
        sendRequest(mapOf("iotId" to iotId), "/thing/properties/get", "1.0.4", callback)
    }

    fun getStatus(iotId: String, callback: IoTCallback) {
        // Same request that queryStatus builds from its block.
        sendRequest(mapOf("iotId" to iotId), "/thing/status/get", "1.0.4", callback)
    }

    fun getNotice(iotId: String, callback: IoTCallback) {
        sendRequest(mapOf("iotId" to iotId), "/message/center/device/global/notice/get", "1.0.7", callback)
    }

    fun cancelShare(batchId: String, callback: IoTCallback) {
        sendRequest(mapOf("batchId" to batchId), "/uc/cancelShare", "1.0.7", callback)
    }

    fun bindByShare(qr: String, callback: IoTCallback) {
        sendRequest(mapOf("qrKey" to qr), "/uc/scanBindByShareQrCode", "1.0.8", callback)
    }

    /**
     * Fields of the requests below that take a builder block.
     */
    class Thing {
        /**
         * An unset id is sent as "" through orEmpty, not left out of the request.
         */
        var iotId: String? = null
        var identifier: String? = null
        var groupId: String? = null
        /**
         * Read only by queryDeviceProperties, which sends it as identifiers and only when it is
         * non-null.
         */
        var params: List<String>? = null
        /**
         * Defaults to an empty map, so invokeThingService always sends an args key.
         */
        var args: Map<String, Any> = emptyMap()
        /**
         * The page and time configs are read only by queryDevicePropsHis, and each adds its keys
         * only when set.
         */
        var pageConfig: IotQuery.PageConfig? = null
        var timeConfig: IotQuery.TimeConfig? = null
        /**
         * Read only by setPropUseNameSpace.
         */
        var targets: MutableList<UsePropertyBean> = mutableListOf()
    }

    class Devices {
        /**
         * Defaults to empty, so a block that sets nothing sends an empty iotIdList.
         */
        var deviceList: List<String> = emptyList()
    }

    /**
     * Without params the answer is every property of the device; with params it is the per-channel
     * entries kept under those names, in "data".
     */
    fun queryDeviceProperties(callback: IoTCallback, block: Thing.() -> Unit) {
        // apply runs the block on a new Thing, so each call starts from the defaults and nothing
        // carries over between calls.
        val thing = Thing().apply(block)
        val params = mutableMapOf<String, Any>()
        params["iotId"] = thing.iotId.orEmpty()
        thing.params?.let { params["identifiers"] = it }
        sendRequest(params, "/thing/properties/get", "1.0.4", callback)
    }

    fun queryDevicePropsHis(callback: IoTCallback, block: Thing.() -> Unit) {
        val thing = Thing().apply(block)
        val params = mutableMapOf<String, Any>()
        params["iotId"] = thing.iotId.orEmpty()
        // identifier and groupId are always sent, as "" when the block leaves them unset.
        params["identifier"] = thing.identifier.orEmpty()
        params["groupId"] = thing.groupId.orEmpty()
        // The paging keys appear only when pageConfig was set; limit, start and end appear only
        // when timeConfig was set.
        thing.pageConfig?.let {
            params["pageNo"] = it.pageNo
            params["pageSize"] = it.pageSize
        }
        thing.timeConfig?.let {
            params["limit"] = it.limit
            params["start"] = it.start
            params["end"] = it.end
        }
        sendRequest(params, "/thing/property/timeline/get", "1.0.0", callback)
    }

    /**
     * The answer is the address of the device's latest picture.
     */
    fun queryPlayTicket(callback: IoTCallback, block: Thing.() -> Unit) {
        val thing = Thing().apply(block)
        // Only iotId is read from the block; its other fields are ignored.
        sendRequest(mapOf("iotId" to thing.iotId.orEmpty()), "/vision/customer/picture/last/get", "1.0.0", callback)
    }

    fun setPropUseNameSpace(callback: IoTCallback, block: Thing.() -> Unit) {
        val thing = Thing().apply(block)
        val params = mutableMapOf<String, Any>()
        params["iotId"] = thing.iotId.orEmpty()
        // Each target becomes a name, channel and status map, kept in list order; with no targets,
        // items is an empty list.
        params["items"] = thing.targets.map { mapOf("name" to it.name, "channel" to it.channel, "status" to it.status) }
        sendRequest(params, "/thing/properties/set", "1.0.2", callback)
    }

    /**
     * The answer is the status alone: 1 online.
     */
    fun queryStatus(callback: IoTCallback, block: Thing.() -> Unit) {
        val thing = Thing().apply(block)
        sendRequest(mapOf("iotId" to thing.iotId.orEmpty()), "/thing/status/get", "1.0.4", callback)
    }

    /**
     * The general form of the fixed service calls above: any identifier with any args map taken
     * from the block.
     */
    fun invokeThingService(callback: IoTCallback, block: Thing.() -> Unit) {
        val thing = Thing().apply(block)
        val params = mutableMapOf<String, Any>()
        params["iotId"] = thing.iotId.orEmpty()
        params["identifier"] = thing.identifier.orEmpty()
        params["args"] = thing.args
        sendRequest(params, "/thing/service/invoke", "1.0.5", callback)
    }

    fun unbindDevice(callback: IoTCallback, block: Devices.() -> Unit) {
        val params = mutableMapOf<String, Any>()
        // The whole list goes out in one request, unlike unbound, which takes a single iotId.
        params["iotIdList"] = Devices().apply(block).deviceList
        params["unbindSubdevice"] = true
        sendRequest(params, "/uc/unbindAccountAndDev", "1.0.9", callback)
    }

    /**
     * A cold flow: each collection runs the lambda again and so starts a new request. It emits one
     * IoTResult, either Result or Error, and then completes.
     */
    fun sendRequest(callback: (IoTCallback) -> Unit): Flow<IoTResult> {
        return callbackFlow {
            callback(object : IoTCallback {
                override fun onResponse(request: IoTRequest?, response: IoTResponse) {
                    // trySend puts the item in the flow's buffer, and close then lets the flow
                    // complete once the item is delivered.
                    trySend(IoTResult.Result(response))
                    close()
                }

                override fun onFailure(request: IoTRequest?, e: Exception) {
                    trySend(IoTResult.Error(e))
                    close()
                }
            })
            // Keeps the producer open until close() runs in a callback; the block is empty, so
            // cancelling the collector does not stop the request already sent.
            awaitClose { }
        }
    }

    /**
     * The same flow, typed as the caller names it.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("sendRequestAs")
    fun <T : IoTResult> sendRequest(request: (IoTCallback) -> Unit): Flow<T> = sendRequest(callback = request) as Flow<T>

    companion object {
        // On the JVM this property's getter is named getInstance, which is why the function below
        // is given the JVM name sharedInstance.
        val instance = SingletonHolder.holder

        /**
         * The name Java gives instance, called from Kotlin.
         */
        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    object SingletonHolder {
        /**
         * The JVM initializes this object once, on first use, so holder is created once.
         */
        val holder = LinkVisualAPI()
    }
}
