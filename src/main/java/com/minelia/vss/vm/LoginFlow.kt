/*
 * Supplies the body and the error handler for the account and password login flow. The model's
 * login result is emitted once to the collector. A thrown error becomes a LoginFailed state:
 * IOException maps to net_error, and anything else maps to login_invalid.
 */
package com.minelia.vss.vm

import com.minelia.vss.R
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.LoginState
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ApiResult<LoginData>>.loginFlow(vm: LoginVM, account: String, password: String) = vm.model.login(account, password).run {
    emit(this)
}

suspend fun loginFlowError(vm: LoginVM, e: Throwable) {
    if (e is IOException)
        vm._loginState.emit(LoginState.LoginFailed(vm.app.getString(R.string.net_error)))
    else
        vm._loginState.emit(LoginState.LoginFailed(vm.app.getString(R.string.login_invalid)))
}
