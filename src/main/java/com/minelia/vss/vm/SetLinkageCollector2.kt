package com.minelia.vss.vm

import com.minelia.vss.bean.LinkageState

import kotlinx.coroutines.flow.FlowCollector

/**
 * channel and state describe the requested change; they are only used to roll back on an empty
 * reply.
 */
class SetLinkageCollector2(
    private val vm: DeviceDescVm,
    private val channel: Int,
    private val state: Boolean
) : FlowCollector<List<LinkageState>?> {
    override suspend fun emit(value: List<LinkageState>?) {
        if (value.isNullOrEmpty()) {
            // No result: report failure and restore the previous switch state of the channel
            vm._linkageSet.emit(false)
            vm._childLinkage.emit(listOf(LinkageState(channel, if (state) 0 else 1)))
        } else {
            vm._linkageSet.emit(true)
            vm._childLinkage.emit(value)
        }
    }
}
