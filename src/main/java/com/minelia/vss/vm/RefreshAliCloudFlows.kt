/*
 * Helpers for the cloud refresh step. One stores the user id in preferences and requires non-null
 * resultData. The other turns an error into LoginFailed, using net_error for IOException and
 * login_invalid for anything else.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.MutablePreferences
import com.minelia.vss.R
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.LoginState
import com.minelia.vss.bean.User
import com.minelia.vss.local.logUserId
import java.io.IOException

fun MutablePreferences.saveUserId(userInfo: ApiResult<User>) {
    set(logUserId, userInfo.resultData!!.userId)
}

suspend fun refreshAliCloudError(vm: LoginVM, e: Throwable) {
    if (e is IOException)
        vm._loginState.emit(LoginState.LoginFailed(vm.app.getString(R.string.net_error)))
    else
        vm._loginState.emit(LoginState.LoginFailed(vm.app.getString(R.string.login_invalid)))
}
