/*
 * Edit block used by SignOutLogoutHandler to delete the logToken, logUserId and logAccount
 * entries, the same keys ClearLogPreferences removes.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.MutablePreferences
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId

internal class SignOutClearPreferences : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(it: MutablePreferences) {
        it.remove(logToken)
        it.remove(logUserId)
        it.remove(logAccount)
    }
}
