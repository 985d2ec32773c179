/*
 * Splits a parsed linkage list: entry 0 sets the view model's own linkage flag, and the remaining
 * entries become its child list.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.LinkageState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Linkage集合收集器
 *
 * @property vm DeviceDescVm
 * @constructor
 */
class LinkageCollector(private val vm: DeviceDescVm) : FlowCollector<List<LinkageState>?> {
    override suspend fun emit(value: List<LinkageState>?) {
        // A null or empty list emits nothing to either flow.
        if (value.isNullOrEmpty()){
            return
        } else {
            // 第一个是自己
            vm._linkage.emit(value[0].enable == 1)
            // 子设备
            vm._childLinkage.emit(value.subList(1, value.size))
        }
    }
}
