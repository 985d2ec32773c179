/*
 * Sends an account name to the server's user check and publishes each answer on a shared flow.
 * Every call launches its own request, so answers arrive in completion order.
 */
package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

@HiltViewModel
class RegisterVm @Inject constructor(
    internal val model: ApiModel,
    private val dispatcher: CoroutineContext
): ViewModel() {

    /**
     * Has no replay, so answers emitted while nothing collects are dropped.
     */
    private val _accountCheck = MutableSharedFlow<ApiResult<*>>()
    val accountCheck: SharedFlow<ApiResult<*>> = _accountCheck

    fun checkAccount(account: String) {
        viewModelScope.launch {
            flow<ApiResult<*>> {
                emit(model.checkUser(account))
            }.flowOn(dispatcher)
                .catch { emit(ApiResult<Any>()) }
                .collect(_accountCheck)
        }
    }
}
