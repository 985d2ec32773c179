/*
 * Edit block that deletes the logToken, logUserId and logAccount entries, passed to DataStore edit
 * by ModifyResultHandler after a successful result.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.MutablePreferences
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId

internal class ClearLogPreferences : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(
        it: MutablePreferences
    ) {
        it.remove(logToken)
        it.remove(logUserId)
        it.remove(logAccount)
    }
}
