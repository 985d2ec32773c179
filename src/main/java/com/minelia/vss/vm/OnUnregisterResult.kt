/*
 * After a successful unregister, removes the stored login keys from preferences, then deletes the
 * current user's local records on the environment context.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.edit
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.User
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import kotlinx.coroutines.withContext

internal suspend fun UserInfoVM.onUnregisterResult(result: ApiResult<*>) {
    // A failed result leaves both preferences and the database untouched.
    if (!result.isSuccess) return
    datastore.edit {
        it.remove(logToken)
        it.remove(logUserId)
        it.remove(logAccount)
    }
    // Preferences are cleared even when no user is loaded; only the database cleanup needs the
    // user.
    val user: User = userInfo.value ?: return
    withContext(environment) {
        try {
            userDao.delete(user)
            database.eventReadDao().deleteAll(user.userId)
            // Search history is cleared for everyone, not just this user.
            database.searchDao().deleteAll()
            database.favoriteDao().delete(user.userId)
            database.browseDao().deleteAll(user.userId)
        } catch (e: Exception) {
            // local cleanup failures are ignored
        }
    }
}
