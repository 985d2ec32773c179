/*
 * Asks the view model's model to update the user, reading the image name from the ref at call
 * time, then emits the result.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal suspend fun FlowCollector<ApiResult<*>>.emitUpdateResult(
    vm: UserInfoVM, account: String, newName: String?, imgName: Ref.ObjectRef<String?>, coverBase64: String
) {
    val result = with(vm) {
        model.updateUser(account, newName, imgName.element, coverBase64)
    }
    this.emit(result)
}
