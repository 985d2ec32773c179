/*
 * Waits for all deferred devices, returning them in list order; any failure is rethrown.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.NetDevice
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

internal suspend fun awaitAllNetDevices(cache: List<Deferred<NetDevice>>): List<NetDevice> {
    return cache.awaitAll()
}
