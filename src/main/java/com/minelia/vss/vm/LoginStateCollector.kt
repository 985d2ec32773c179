/*
 * Collects IoTResult values and turns each into a login state pushed onto the login view model's
 * state flow.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LoginState
import kotlinx.coroutines.flow.FlowCollector

class LoginStateCollector<T>(private val loginVM: LoginVM): FlowCollector<IoTResult> {

    override suspend fun emit(result: IoTResult) {
        if (result.isSuccess) {
            loginVM._loginState.emit(LoginState.LoginSucceeded)
        } else {
            // A failure carries the result's message along.
            loginVM._loginState.emit(LoginState.LoginFailed(result.message))
        }
    }
}
