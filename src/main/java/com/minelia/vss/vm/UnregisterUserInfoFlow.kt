/*
 * Wraps a source flow so that each collection sends its values through an
 * UnregisterUserInfoCollector built from the view model and account.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UnregisterUserInfoFlow(
    private val flow: Flow<*>, private val vm: UserInfoVM, private val account: String
) : Flow<ApiResult<*>> {
    override suspend fun collect(collector: FlowCollector<ApiResult<*>>) {
        this.flow.collect(UnregisterUserInfoCollector(collector, vm, account))
    }

}
