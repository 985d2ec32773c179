package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.User

class UserInfoFetcher(
    private val loginVM: LoginVM,
    private val account: String
) {

    // Falls back to an empty result when the request fails.
    suspend fun fetch(): ApiResult<User> = try {
        // Any exception from the request, not only network errors, yields the empty result.
        loginVM.model.getUserInfo(account)
    } catch (e: Exception) {
        ApiResult<User>()
    }
}
