/*
 * Only a successful result triggers refresh, and a failed one is ignored.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult

/**
 * 重新拉取分享列表
 */
internal fun ShareVm.handleShareByEmailResult(result: ApiResult<Any>) {
    if (result.isSuccess) {
        refresh()
    }
}
