/*
 * Runs the account verification requests (sending a code, registering, and resetting a password)
 * and publishes each outcome to its own shared flow. Each public method launches in viewModelScope
 * and builds a one-shot flow. That flow runs on the injected dispatcher, turns any thrown
 * exception into an empty ApiResult, and is collected into the matching private MutableSharedFlow.
 */
package com.minelia.vss.vm

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.local.fcmToken
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class AuthVm @Inject constructor(private val model: ApiModel, private val dataStore: DataStore<Preferences>, private val dispatcher: CoroutineContext) : ViewModel() {
    /**
     * With no replay, a result emitted while nothing collects codeSend is dropped; the same holds
     * for register and forget.
     */
    private val _codeSend = MutableSharedFlow<ApiResult<*>>()
    val codeSend: SharedFlow<ApiResult<*>> = _codeSend

    private val _register = MutableSharedFlow<ApiResult<*>>()
    val register: SharedFlow<ApiResult<*>> = _register

    private val _forget = MutableSharedFlow<ApiResult<*>>()
    val forget: SharedFlow<ApiResult<*>> = _forget

    fun forget(account: String, code: String, password: String, appName: String) {
        // 重置密码，校验验证码+设置新密码
        viewModelScope.launch {
            // If either call throws, the catch below emits an empty ApiResult<String> instead.
            flow {
                var result: ApiResult<*> = model.authCode(account, code)
                // The reset call runs only after a successful code check and gets the stored
                // fcmToken, read once and null when absent; a failed check is emitted unchanged.
                if (result.isSuccess) result = dataStore.data.map { it[fcmToken] }.firstOrNull().let { model.forget(account, password, appName, it) }
                emit(result)
            }.catch { emit(ApiResult<String>()) }.flowOn(dispatcher).collect(_forget)
        }
    }

    fun register(account: String, code: String, password: String, areaCode: String?) {
        // 注册，校验验证码+创建账户
        viewModelScope.launch {
            flow {
                emit(model.authCode(account, code))
            }.map {
                // The registration call runs only on a successful code check; otherwise the failed
                // check result passes through.
                if (it.isSuccess) model.register(account, password, areaCode) else it
            }.catch { emit(ApiResult<String>()) }.flowOn(dispatcher).collect(_register)
        }
    }

    fun sendCode(account: String) {
        viewModelScope.launch {
            flow<ApiResult<*>> {
                // The code is sent by email only.
                emit(model.sendCodeByEmail(account))
            }.catch { emit(ApiResult<String>()) }.flowOn(dispatcher).collect(_codeSend)
        }
    }
}
