/*
 * Adapts a flow of API results into user results by wrapping each downstream collector in an
 * UpdateUserInfoCollector that carries the view model, new name and image name.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateUserInfoFlow(
    private val flow: Flow<ApiResult<*>>, private val vm: UserInfoVM, private val newName: String?, private val imgName: String?
) : Flow<ApiResult<User>> {

    override suspend fun collect(collector: FlowCollector<ApiResult<User>>) {
        this.flow.collect(UpdateUserInfoCollector(collector, this.vm, this.newName, this.imgName))
    }

}
