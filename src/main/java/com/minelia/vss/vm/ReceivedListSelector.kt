/*
 * Returns the second list of a pair of share-section lists and ignores the first.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ShareSection

private object ReceivedListSelector : (Pair<List<ShareSection>, List<ShareSection>>) -> List<ShareSection> {
    override fun invoke(pair: Pair<List<ShareSection>, List<ShareSection>>): List<ShareSection> {
        return pair.second
    }
}
