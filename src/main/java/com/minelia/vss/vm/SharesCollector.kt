/*
 * Writes each emitted pair of share-section lists straight into the view model's _shareList value,
 * replacing the previous pair.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ShareSection
import kotlinx.coroutines.flow.FlowCollector

private class SharesCollector(
    private val vm: ShareVm
) : FlowCollector<Pair<List<ShareSection>, List<ShareSection>>> {
    override suspend fun emit(value: Pair<List<ShareSection>, List<ShareSection>>) {
        vm._shareList.value = value
    }
}
