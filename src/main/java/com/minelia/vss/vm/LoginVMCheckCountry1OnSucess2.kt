/*
 * Suspend block that emits CheckCountry with the auth code on the view model's login state, the
 * same state LoginVMCheckCountry1OnFail1 emits.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.LoginState
import kotlinx.coroutines.CoroutineScope

class LoginVMCheckCountry1OnSucess2(private val vm:LoginVM,private val authCode:String) : suspend (CoroutineScope) -> Unit {
                        override suspend fun invoke(scope: CoroutineScope) {
                            vm._loginState.emit(LoginState.CheckCountry(authCode))
                        }



                    }
