/*
 * Returns the first list of a pair of share-section lists and ignores the second.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ShareSection

private object InitiatedListSelector : (Pair<List<ShareSection>, List<ShareSection>>) -> List<ShareSection> {
    override fun invoke(pair: Pair<List<ShareSection>, List<ShareSection>>): List<ShareSection> {
        return pair.first
    }
}
