/*
 * Turns each upstream API result into a user result, patching and saving the view model's cached
 * user only when the call succeeded.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.User
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateUserInfoCollector<T>(
    private val collector: FlowCollector<ApiResult<User>>, private val vm: UserInfoVM, private val newName: String?, private val imgName: String?
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Each upstream value must be an ApiResult, or this cast throws.
        val result = value as ApiResult<*>
        val value2: User? = with(vm) { userInfo.value }
        if (result.isSuccess() && value2 != null) {
            if (!newName.isNullOrEmpty()) {
                value2.loginName = newName
            }
            // The picture URL comes from the result data only when that data is a String.
            if (!imgName.isNullOrEmpty() && result.resultData is String) {
                value2.picUrl = result.resultData as String
            }
            withContext(vm.environment) {
                vm.updateUserRecord(value2)
            }
        }
        // Emitted even on failure, carrying the unchanged or null cached user.
        val res = ApiResult(result.resultCode, result.resultMessage, value2)
        this.collector.emit(res)
    }

}
