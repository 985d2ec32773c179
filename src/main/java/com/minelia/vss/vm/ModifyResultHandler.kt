/*
 * Returns early on a failed ApiResult. On success, it first waits for DataStore to remove the
 * stored login keys through ClearLogPreferences, then starts the LoginBusiness logout.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.edit
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.minelia.vss.bean.ApiResult

internal class ModifyResultHandler(private val vm: UserInfoVM) : suspend (ApiResult<*>) -> Unit {
    override suspend fun invoke(result: ApiResult<*>) {
        if (!result.isSuccess)
            return
        vm.datastore.edit(
            ClearLogPreferences()
        )
        LoginBusiness.logout(ModifyLogoutCallback())
    }
}
