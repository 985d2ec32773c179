/*
 * Handles the reply to switching all channels: a null or empty list reports failure, while any
 * other list is published as the child states before success is reported.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.LinkageState

import kotlinx.coroutines.flow.FlowCollector

class SetLinkageCollector1(private val vm: DeviceDescVm) : FlowCollector<List<LinkageState>?> {
    override suspend fun emit(value: List<LinkageState>?) {
        if (value.isNullOrEmpty()) {
            vm._linkageSet.emit(false)
        } else {
            vm._childLinkage.emit(value)
            vm._linkageSet.emit(true)
        }
    }
}
