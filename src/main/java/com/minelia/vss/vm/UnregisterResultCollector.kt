/*
 * Relays the IoT unregister outcome: on code 200 it calls the server unregister with the stored
 * account and FCM token, otherwise it emits a default ApiResult.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.local.fcmToken
import com.minelia.vss.local.logAccount
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

internal class UnregisterResultCollector(
    private val collector: FlowCollector<ApiResult<*>>,
    private val vm: UserInfoVM,
    private val token: String,
) : FlowCollector<IoTResult> {
    override suspend fun emit(value: IoTResult) {
        val re = value.run {
            if (code != 200) ApiResult<String>()
            else vm.datastore.data.firstOrNull()?.run {
                // A missing stored account yields null, so the default result is emitted instead.
                vm.model.unregister(this[logAccount] ?: return@run null, token, this[fcmToken])
            } ?: ApiResult<String>()
        }
        collector.emit(re)
    }
}
