/*
 * Handles the reply to switching the device itself, reporting success or failure and updating
 * _linkage from the reply.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.LinkageState

import kotlinx.coroutines.flow.FlowCollector

class SetLinkageCollector4(private val vm: DeviceDescVm, private val state: Boolean) :
    FlowCollector<List<LinkageState>?> {
    override suspend fun emit(value: List<LinkageState>?) {
        if (value.isNullOrEmpty()) {
            // No result: report failure and restore the previous switch state
            vm._linkageSet.emit(false)
            // The request failed, so _linkage goes back to the opposite of the requested state.
            vm._linkage.emit(state.not())
        } else {
            vm._linkageSet.emit(true)
            // Only the first entry counts: enable 1 gives true, any other value gives false.
            vm._linkage.emit(value[0].enable == 1)
        }
    }
}
