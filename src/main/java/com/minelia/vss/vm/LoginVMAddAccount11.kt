/*
 * Suspend block that builds an Account from the given account string and inserts it through the
 * view model's accountDao.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Account
import kotlinx.coroutines.CoroutineScope

class LoginVMAddAccount11(private val vm:LoginVM,private val account:String) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            vm.accountDao.insert(Account(account))
        }



    }
