/*
 * Consumes the login API result. On success with data, it records the account, saves the account
 * and token to preferences, and then starts the country check. Otherwise it emits LoginFailed with
 * the server's message.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.LoginState
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import kotlinx.coroutines.flow.FlowCollector

class LoginResultCollector(
    private val vm: LoginVM,
    private val account: String,
) : FlowCollector<ApiResult<LoginData>> {
    override suspend fun emit(value: ApiResult<LoginData>) {
        if (value.isSuccess && value.resultData != null) {
            vm.addAccount(account)
            // edit suspends until the write completes, so the token is stored before checkCountry
            // starts.
            vm.dataStore.edit { it.setLoginInfo(account, value) }
            vm.checkCountry(value.resultData.authCode, value.resultData.phoneAreaCode)
        } else vm._loginState.emit(LoginState.LoginFailed(value.resultMessage))
    }

}

/**
 * The only caller here reaches this after the non-null check, so the !! cannot throw there.
 */
internal fun MutablePreferences.setLoginInfo(account: String, api: ApiResult<LoginData>) {
    set(logAccount, account)
    set(logToken, api.resultData!!.token)
}
