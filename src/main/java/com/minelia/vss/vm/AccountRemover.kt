/*
 * Deletes the given account through the login view model's account DAO, suspending meanwhile.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Account

class AccountRemover(
    private val loginVM: LoginVM,
    private val account: Account
) {

    suspend fun remove() {
        loginVM.accountDao.delete(account)
    }
}
