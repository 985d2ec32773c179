/*
 * On any error, emits the pair that ShareSection.subList builds from null instead of rethrowing.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ShareSection
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Pair<List<ShareSection>, List<ShareSection>>>.sharesErrorFallback(
    e: Throwable
) {
    emit(ShareSection.subList(null))
}
