/*
 * Maps each emitted user ID to its User from the DAO, preserving order.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserByIdFlow(
    private val flow: Flow<String>,
    private val vm: UserInfoVM,
) : Flow<User> {
    override suspend fun collect(collector: FlowCollector<User>) {
        flow.collect {
            // Throws if find returns null for an ID.
            collector.emit(vm.userDao.find(it)!!)
        }
    }
}
