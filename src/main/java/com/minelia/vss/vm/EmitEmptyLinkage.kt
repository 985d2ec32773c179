/*
 * Emits an empty linkage state list and ignores the error passed in.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.LinkageState
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<LinkageState>>.emitEmptyLinkage(e: Throwable) =
    emit(listOf())
