/*
 * Turns callback-based LinkVisualAPI.instance requests into cold Flows that each emit one
 * IoTResponse. Every public method passes sendRequest a lambda that starts one request on
 * LinkVisualAPI.instance with the IoTCallback it is given. Because the request starts inside
 * callbackFlow, nothing is sent until the flow is collected, and each new collection sends the
 * request again. The only state the class holds is the injected dispatcher, which decides where
 * the request is started and where the callback is registered.
 */
package com.minelia.vss.remote.iot

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.SetAlarmOutPutSwitch
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

@Deprecated("use LinkVisualAPI.instance")
@Singleton
class IotRemote @Inject constructor(private val dispatcher: CoroutineContext) {

    /**
     * The lambda receives a ready-made IoTCallback and must pass it to exactly one LinkVisualAPI
     * call. The resulting flow ends either normally after one response or by cancellation on
     * failure.
     */
    private fun sendRequest(callback: (callback: IoTCallback) -> Unit): Flow<IoTResponse> =
        callbackFlow {
            // This runs in the producer coroutine on the dispatcher, so the request fires on
            // collection and not when the wrapper method is called.
            callback(object : IoTCallback {
                override fun onResponse(request: IoTRequest?, response: IoTResponse) {
                    // trySend does not suspend, so it can be called from the SDK's callback
                    // thread; its result is ignored, so if the collector is already gone the
                    // response is simply dropped.
                    trySend(response)
                    // Closing right after the single send lets the collector finish normally once
                    // it has the response; without it, awaitClose would keep the flow open
                    // forever.
                    close()
                }

                override fun onFailure(request: IoTRequest?, e: Exception) {
                    // Failure cancels the producer scope without emitting anything. Only e.message
                    // is carried into the new CancellationException, so the original exception
                    // type and stack trace are not passed on.
                    cancel(CancellationException(e.message))
                }
            })
            // callbackFlow requires this suspension; if the block returned without closing, it
            // would throw IllegalStateException. No cleanup block is given, so closing or
            // cancelling does nothing more than end the flow.
            awaitClose()
        }.flowOn(
            dispatcher
        )


    fun bindByShare(qr: String) =
        sendRequest { callback -> LinkVisualAPI.instance.bindByShare(qr, callback) }

    fun bindByTime(productKey: String, deviceName: String) = sendRequest { callback ->
        LinkVisualAPI.instance.bindByTime(productKey, deviceName, callback)
    }

    fun cancelShare(batchId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.cancelShare(batchId, callback) }

    fun checkAccountReg(phone: String?, email: String?) = sendRequest { callback ->
        LinkVisualAPI.instance.checkAccountReg(phone, email, callback)
    }

    fun checkBind(iotId: String, password: String?) = sendRequest { callback ->
        LinkVisualAPI.instance.checkBind(iotId, password, callback)
    }

    fun confirmShare(batchId: String, agree: Boolean) = sendRequest { callback ->
        LinkVisualAPI.instance.confirmShare(batchId, agree, callback)
    }

    fun deleteIpcEvent(
        iotId: String,
        events: List<String>
    ) = sendRequest { callback -> LinkVisualAPI.instance.deleteIpcEvent(iotId, events, callback) }

    /**
     * Each map is forwarded to the SDK unchanged; this wrapper does not check its keys or value
     * types.
     */
    fun deleteNvrEvent(
        nvrIotId: String,
        events: List<Map<String, Any>>
    ) = sendRequest { callback ->
        LinkVisualAPI.instance.deleteNvrEvent(nvrIotId, events, callback)
    }

    fun getNotice(iotId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.getNotice(iotId, callback) }

    fun getStatus(iotId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.getStatus(iotId, callback) }

    fun getSubscribe() =
        sendRequest { callback -> LinkVisualAPI.instance.getSubscribe(callback) }

    fun getThing(iotId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.getThing(iotId, callback) }

    /**
     * All six nullable values are passed through in this order, including nulls, with the callback
     * last, so the argument order must match the LinkVisualAPI signature exactly.
     */
    fun modifyAccount(
        avatarUrl: String?,
        email: String?,
        loginName: String?,
        mobileLocationCode: String?,
        phone: String?,
        identityId: String?
    ) =
        sendRequest { callback ->
            LinkVisualAPI.instance.modifyAccount(
                avatarUrl,
                email,
                loginName,
                mobileLocationCode,
                phone,
                identityId,
                callback
            )
        }

    fun ptzActionControl(iotId: String, type: Int, step: Int, action: Int) =
        sendRequest { callback ->
            LinkVisualAPI.instance.ptzActionControl(iotId, type, step, action, callback)
        }

    fun queryBindings(pageNo: Int, pageSize: Int) =
        sendRequest { callback -> LinkVisualAPI.instance.queryBindings(pageNo, pageSize, callback) }

    fun queryByIds(
        iotId: String,
        picIds: List<String>
    ) = sendRequest { callback -> LinkVisualAPI.instance.queryByIds(iotId, picIds, callback) }

    fun queryByTime(iotId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.queryByTime(iotId, callback) }

    fun queryChannelState(iotId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.queryChannelState(iotId, callback) }

    /**
     * The times are Long here, while queryVideoFileList and queryVideoTimeList take Int times, so
     * callers must convert values to match each method.
     */
    fun queryDeviceEvent(
        beginTime: Long,
        endTime: Long,
        iotId: String,
        pageStart: Int
    ) = sendRequest { callback ->
        LinkVisualAPI.instance.queryDeviceEvent(beginTime, endTime, iotId, pageStart, callback)
    }

    /**
     * Here iotId comes after pageStart, unlike queryDeviceEvent where it comes before, so
     * positional calls are easy to swap.
     */
    fun queryIpcEvent(
        beginTime: Long,
        endTime: Long,
        eventType: Int,
        pageStart: Int,
        iotId: String
    ) = sendRequest { callback ->
        LinkVisualAPI.instance.queryIpcEvent(beginTime, endTime, eventType, pageStart, iotId, callback)
    }

    fun queryNvrEvent(
        beginTime: Long,
        endTime: Long,
        eventType: Int,
        pageStart: Int,
        iotId: String
    ) = sendRequest { callback ->
        LinkVisualAPI.instance.queryNvrEvent(beginTime, endTime, eventType, pageStart, iotId, callback)
    }

    fun queryRecordByMonth(iotId: String, monthOfYear: String) =
        sendRequest { callback -> LinkVisualAPI.instance.queryRecordByMonth(iotId, monthOfYear, callback) }

    fun queryShareRecord(batchId: String, pageNo: Int) =
        sendRequest { callback -> LinkVisualAPI.instance.queryShareRecord(batchId, pageNo, callback) }

    fun queryShares(pageNo: Int, pageSize: Int) =
        sendRequest { callback -> LinkVisualAPI.instance.queryShares(pageNo, pageSize, callback) }

    fun querySubBindings(iotId: String, pageNo: Int, pageSize: Int) =
        sendRequest { callback ->
            LinkVisualAPI.instance.querySubBindings(iotId, pageNo, pageSize, callback)
        }

    /**
     * The trailing comma in the parameter list is valid Kotlin and has no effect on the call.
     */
    fun queryVideoFileList(
        iotId: String,
        beginTime: Int,
        endTime: Int,
        recordType: Int,
        pageSize: Int,
    ) = sendRequest { callback ->
        LinkVisualAPI.instance.queryVideoFileList(iotId, beginTime, endTime, recordType, pageSize, callback)
    }

    fun queryVideoTimeList(
        iotId: String,
        beginTime: Int,
        endTime: Int,
        recordType: Int,
        pageSize: Int,
    ) = sendRequest { callback ->
        LinkVisualAPI.instance.queryVideoTimeList(iotId, beginTime, endTime, recordType, pageSize, callback)
    }

    /**
     * The whole FeiyanDevice object is handed to the SDK; no fields are taken from it here.
     */
    fun reOnline(feiyanDevice: FeiyanDevice) =
        sendRequest { callback -> LinkVisualAPI.instance.reOnline(feiyanDevice, callback) }

    fun reboot(iotId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.reboot(iotId, callback) }

    /**
     * The SetAlarmOutPutSwitch value is forwarded as it is, and any serialisation of it happens
     * inside LinkVisualAPI.
     */
    fun setChannelState(
        iotId: String,
        state: SetAlarmOutPutSwitch
    ) = sendRequest { callback ->
        LinkVisualAPI.instance.setChannelState(iotId, state, callback)
    }

    fun setDeviceAlias(iotId: String, nickName: String) =
        sendRequest { callback ->
            LinkVisualAPI.instance.setDeviceAlias(iotId, nickName, callback)
        }

    fun setNotice(iotId: String, mode: String) = sendRequest { callback ->
        LinkVisualAPI.instance.setNotice(iotId, mode, callback)
    }

    fun setSubscribe(subscribe: Boolean) =
        sendRequest { callback -> LinkVisualAPI.instance.setSubscribe(subscribe, callback) }

    fun shareByQr(iotIdList: List<String>) =
        sendRequest { callback -> LinkVisualAPI.instance.shareByQr(iotIdList, callback) }

    fun shareByUser(iotIdList: List<String>, user: String) =
        sendRequest { callback ->
            LinkVisualAPI.instance.shareByUser(
                iotIdList,
                user,
                callback
            )
        }

    fun trigger(iotId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.trigger(iotId, callback) }

    fun unbound(iotId: String) =
        sendRequest { callback -> LinkVisualAPI.instance.unbound(iotId, callback) }

    /**
     * Like every other wrapper, this sends nothing until the returned flow is collected.
     */
    fun unregister() = sendRequest { callback -> LinkVisualAPI.instance.unregister(callback) }
}
