/*
 * Unlike ModifyResultHandler, this never checks the result's success flag: it always clears the
 * stored login keys, then starts the LoginBusiness logout.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.edit
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.minelia.vss.bean.ApiResult

internal class SignOutLogoutHandler(private val vm: UserInfoVM) : suspend (ApiResult<*>) -> Unit {
    override suspend fun invoke(result: ApiResult<*>) {
        vm.datastore.edit(SignOutClearPreferences())
        LoginBusiness.logout(SignOutLogoutCallback())
    }
}
