/*
 * Pushes a LoginFailed state with an optional message.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.LoginState

suspend fun emitLoginFailed(vm: LoginVM, message: String?) {
    vm._loginState.emit(LoginState.LoginFailed(message))
}
