/*
 * Holds login credentials, with token and auth code as mutable fields that start as null.
 */
package com.minelia.vss.bean

data class LoginInfo(
    val account: String,
    val password: String,
    var token: String? = null,
    var authCode: String? = null
)
