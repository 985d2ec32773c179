/*
 * Calls refresh on the ShareVm only when the given result reports success.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult

internal inline fun ShareVm.refreshIfSuccess(it: ApiResult<String>) {
    if (it.isSuccess) {
        refresh()
    }
}
