/*
 * Binds a device from a scanned code or a typed serial number and reports every outcome as a Bind
 * event on bindTip. bind() sorts a scanned string into a manual-entry request, a share code
 * handled by bindByShare, or a serial passed back as BindMethod. bindBySN checks the serial is not
 * already listed, stores bindParam, picks a product key and calls bindByTime. On success
 * checkPassword verifies the password through checkBind, and any failure goes to unbind, which
 * removes the binding before reporting. bindParam is shared state set by bindBySN and attached to
 * every TimeLimit event that follows.
 */
package com.minelia.vss.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.R
import com.minelia.vss.bean.Bind
import com.minelia.vss.bean.BindParam
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.Base64Utils
import com.minelia.vss.utils.StringUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

@HiltViewModel
class BindVm @Inject constructor(val app: Application) : AndroidViewModel(app) {

    private val remote = LinkVisualAPI.instance

    /**
     * No replay or buffer, so emit suspends until current collectors take the event, and events
     * sent while nobody collects are lost.
     */
    private val _bindTip: MutableSharedFlow<Bind> = MutableSharedFlow()
    val bindTip: SharedFlow<Bind> = _bindTip

    @Inject
    lateinit var dispatcher: CoroutineContext

    @Inject
    lateinit var deviceVm: EquipmentCenter
    private var bindParam: BindParam? = null

    private fun bindByShare(qr: String) {
        // A share code may hold several codes joined by "&&&&"; all results are merged into one.
        qr.split("&&&&")
            .map { remote.sendRequest { callback -> remote.bindByShare(it, callback) } }
            .let { flows ->
                combine(flows) { results ->
                    results.reduce { acc, result -> acc + result }
                }
            }
            .catch {
                // A failure in any request replaces the merged value with a single Error event.
                emit(IoTResult.Error(it))
            }
            .onEach {
                _bindTip.emit(Bind.Share(it))
            }
            .launchIn(viewModelScope)

    }

    /**
     * Base64-encodes the fixed user name and the password separately, joins them with "&&", then
     * encodes the joined string again; returns null if Base64Utils throws AssertionError.
     */
    private fun cryptIPCPassword(password: String): String? {
        return try {
            val user = "adc"
            val str0 = Base64Utils.strToBase64(user)
            val str1 = Base64Utils.strToBase64(password)
            Base64Utils.strToBase64("$str0&&$str1")
        } catch (e: AssertionError) {
            null
        }
    }

    /**
     * nvrIotIdJson is the data string returned by bindByTime, and the iotId read from it is the id
     * later passed to checkBind and unbind.
     */
    private fun checkPassword(productKey: String, nvrIotIdJson: String, password: String) {
        viewModelScope.launch {
            val iotId = try {
                JSONObject(nvrIotIdJson).getString("iotId")
            } catch (e: JSONException) {
                _bindTip.emit(Bind.TimeLimit(bindParam, getIotIdNotFoundError()))
                return@launch
            }

            // getString never returns null but can return "", which is rejected here with code
            // 1003.
            if (iotId.isNullOrEmpty()) {
                _bindTip.emit(Bind.TimeLimit(bindParam, getIotIdNotFoundError()))
                return@launch
            }

            // The product key chosen in bindBySN selects the password encoding passed to
            // checkBind.
            val finalPassword = if (productKey == "YOUR_PRODUCT_KEY_20")
                StringUtil.encode(password)
            else
                cryptIPCPassword(password)

            // Waits 3.5 s inside this coroutine before sending checkBind.
            delay(3500)

            remote.sendRequest { remote.checkBind(iotId, finalPassword, it) }
                .catch {
                    emit(IoTResult.Error(it))
                }
                .collect { result ->
                    if (result !is IoTResult.Result || !result.isSuccess())
                        unbind(iotId, result)
                    else
                        try {
                            val loginState = JSONObject(result.dataJsonStr!!)
                                .getJSONObject("data").get("LoginState")
                            // LoginState true or 1 counts as logged in; false or any other number
                            // unbinds, and any other type emits nothing.
                            if (loginState is Boolean) {
                                if (loginState)
                                    _bindTip.emit(Bind.TimeLimit(bindParam, result))
                                else
                                    unbind(iotId, result)
                            } else if (loginState is Int) {
                                if (loginState == 1)
                                    _bindTip.emit(Bind.TimeLimit(bindParam, result))
                                else
                                    unbind(iotId, result)
                            }

                        } catch (e: JSONException) {
                            unbind(iotId, result)
                        }
                }
        }
    }

    /**
     * A getter, so each access builds a new Error with code 1000.
     */
    private val hasBoundsException: IoTResult.Error
        get() = IoTResult.Error(
            Throwable(app.getString(R.string.device_has_bound)),
            1000
        )

    private fun getIotIdNotFoundError(): IoTResult.Error {
        return IoTResult.Error(
            Throwable(app.getString(R.string.bind_no_data)),
            1003
        )
    }

    private fun getUnsupportedDeviceError(): IoTResult.Error {
        return IoTResult.Error(
            Throwable(app.getString(R.string.unsupport_device)),
            1002
        )
    }

    private fun getUnsupportedQRCodeError(): IoTResult.Error {
        return IoTResult.Error(
            Throwable(app.getString(R.string.unsupport_qrcode)),
            1001
        )
    }

    /**
     * Built once when the view model is created, unlike the other errors, which are built per
     * call.
     */
    private val passwordInvalidError =
        IoTResult.Error(Throwable(app.getString(R.string.password_invalid)), 1004)

    /**
     * Whatever the unbound request returns, the event sent carries the original Error if there was
     * one, otherwise passwordInvalidError with code 1004, for example when LoginState came back
     * false.
     */
    private fun unbind(iotId: String, result: IoTResult) {
        viewModelScope.launch {
            remote.sendRequest { remote.unbound(iotId, it) }
                .collect {
                    if (result is IoTResult.Error) {
                        _bindTip.emit(
                            Bind.TimeLimit(bindParam, result)
                        )
                    } else {
                        _bindTip.emit(Bind.TimeLimit(bindParam, passwordInvalidError))
                    }
                }
        }

    }

    /**
     * The length check comes first so substring(2, 4) cannot throw: "AB10" (length 4) is rejected,
     * while "AB10CD" gives "10" and yields BindMethod(result).
     */
    fun bind(result: String) {
        viewModelScope.launch {
            if (result == TO_MANUEL) _bindTip.emit(Bind.BindMethod())
            else if (result.startsWith("THING_SHARE_")) {
                bindByShare(result)
            } else if (result.length <= 4 || (result.substring(2, 4) != "10"
                        && result.substring(2, 4) != "20")
            ) _bindTip.emit(Bind.Share(getUnsupportedQRCodeError()))
            else {
                _bindTip.emit(Bind.BindMethod(result))
            }

        }
    }

    fun bindBySN(deviceName: String, password: String, manual: Boolean) {

        viewModelScope.launch {
            // If the device list has no value yet, the duplicate check is skipped.
            deviceVm.feiyanDevices.value?.let { list ->
                if (list.any { it.deviceName == deviceName }) {
                    // Emitted before bindParam is assigned, so it carries the previous call's
                    // bindParam or null.
                    _bindTip.emit(Bind.TimeLimit(bindParam, hasBoundsException))
                    return@launch
                }
            }

            bindParam = BindParam(manual, deviceName, password)
            // Characters 2..4 of the serial number give the device type.
            val pk = when {
                // For example, "SN20X1" gives "20" and selects the second product key; anything
                // else is reported as unsupported with code 1002.
                deviceName.length > 4 && deviceName.substring(2, 4) == "10" ->
                    "YOUR_PRODUCT_KEY_10"

                deviceName.length > 4 && deviceName.substring(2, 4) == "20" ->
                    "YOUR_PRODUCT_KEY_20"
                else -> null
            }
            if (pk == null)
                return@launch _bindTip.emit(
                    Bind.TimeLimit(
                        bindParam, getUnsupportedDeviceError()
                    )
                )

            // A successful Result with data goes on to the password check, an unsuccessful Result
            // is rewrapped with its own message and code, and an Error is passed through.
            remote.sendRequest { callback -> remote.bindByTime(pk, deviceName, callback) }
                .catch {
                    emit(IoTResult.Error(it))
                }
                .collect { result ->
                    if (result is IoTResult.Result) {
                        val json = result.dataJsonStr
                        if (result.isSuccess() && json != null)
                            checkPassword(pk, json, password)
                        else _bindTip.emit(
                            Bind.TimeLimit(
                                bindParam,
                                IoTResult.Error(
                                    BindFailedThrowable(result.message),
                                    result.code
                                )
                            )
                        )
                    } else
                        _bindTip.emit(Bind.TimeLimit(bindParam, result))
                }

        }

    }

    /**
     * Carries the server's message so it survives as the Throwable inside the Error event.
     */
    class BindFailedThrowable(msg: String) : Throwable(msg)

    companion object {
        /**
         * The exact string bind() compares against to emit an empty BindMethod for manual entry.
         */
        const val TO_MANUEL = "manuel"
    }
}
