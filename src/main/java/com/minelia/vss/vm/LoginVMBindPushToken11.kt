/*
 * Suspend block that saves a push token to the view model's DataStore under fcmToken and then
 * binds it to the account through the model, all on the view model's dispatcher.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.edit
import com.minelia.vss.local.fcmToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class LoginVMBindPushToken11(private val vm:LoginVM,private val account: String, private val token: String) : suspend (CoroutineScope) -> Unit {
                    override suspend fun invoke(scope: CoroutineScope) {
                        withContext(vm.dispatcher) {
                            try {
                                // Storing comes first, so the token stays saved if binding throws,
                                // while a failed edit skips the bind.
                                vm.dataStore.edit {
                                    it[fcmToken] = token
                                }
                                vm.model.bindPushToken(account, token)
                            } catch (_: Exception) {
                                // Failures while storing or binding the push token are ignored
                            }
                        }

                    }



                }
