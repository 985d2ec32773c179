package com.minelia.vss.vm

import com.minelia.vss.bean.User

/**
 * 更新数据库中的用户信息
 */
internal suspend inline fun UserInfoVM.updateUserRecord(user: User) {
    // A failed write never stops the caller from emitting its result.
    try {
        userDao.update(user)
    } catch (e: Exception) {
        // database errors are ignored
    }
}
