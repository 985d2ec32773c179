/*
 * Login outcomes: success, failure with an optional message, or a country check carrying an auth
 * code.
 */
package com.minelia.vss.bean

sealed class LoginState {
    object LoginSucceeded : LoginState()
    class LoginFailed(val message: String? = null) : LoginState()
    class CheckCountry(val authCode: String) : LoginState()
}
