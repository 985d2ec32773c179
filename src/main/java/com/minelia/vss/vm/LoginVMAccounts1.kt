package com.minelia.vss.vm

import com.minelia.vss.bean.Account
import kotlinx.coroutines.flow.FlowCollector

// Falls back to an empty account list when the upstream flow fails
class LoginVMAccounts1 : suspend (FlowCollector<List<Account>>, Throwable) -> Unit {
        /**
         * The throwable is discarded, so collectors get an empty list instead of the error.
         */
        override suspend fun invoke(collector: FlowCollector<List<Account>>, e: Throwable) {
           collector.emit(listOf())
        }



    }
