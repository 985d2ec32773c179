/*
 * Suspend block that reports a failed credential refresh by emitting LoginFailed on the view
 * model's login state flow.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.LoginState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class LoginVMAsyncRefreshIoTCredential2OnRefreshIoTCredentialFailed1(private val vm:LoginVM,private val failStr:Ref.ObjectRef<String>) : suspend (CoroutineScope) -> Unit {
            override suspend fun invoke(scope: CoroutineScope) {
                // The element is read only when this runs, so it sends whatever text the shared
                // reference holds then.
                vm._loginState.emit(LoginState.LoginFailed(failStr.element))
            }



        }
