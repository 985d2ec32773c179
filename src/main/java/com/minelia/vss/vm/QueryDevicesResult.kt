/*
 * Callable that requests one page of bindings for an IoT callback, using the page size from the
 * center.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI
import kotlin.jvm.internal.Ref

internal class QueryDevicesResult(
    private val api: LinkVisualAPI,
    private val pageNo: Ref.IntRef,
    private val center: EquipmentCenter,
) : (IoTCallback) -> Unit {
    override fun invoke(it: IoTCallback) {
        // pageNo is a shared Ref, so the page sent is whatever value it holds at call time.
        api.queryBindings(pageNo.element, center.mPageSize, it)
    }
}
