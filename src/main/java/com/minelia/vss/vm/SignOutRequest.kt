/*
 * Flow body that calls the view model's model.logout with the stored account and fcmToken and
 * emits the returned ApiResult as its only value.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

internal class SignOutRequest(private val vm: UserInfoVM, private val account: String, private val fcmToken: String) : suspend (FlowCollector<ApiResult<*>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ApiResult<*>>) {
        collector.emit(vm.model.logout(account = account, fcmToken = fcmToken))
    }
}
