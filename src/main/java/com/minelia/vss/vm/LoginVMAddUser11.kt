/*
 * Suspend block that inserts the given User through the view model's userDao when run in a
 * coroutine scope.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.User
import kotlinx.coroutines.CoroutineScope

class LoginVMAddUser11(private val vm:LoginVM,private val user: User) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            vm.userDao.insert(user)
        }



    }
