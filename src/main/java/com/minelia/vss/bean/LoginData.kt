/*
 * Moshi-serialized login response with API key, auth code, token and optional area code.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginData(
    val apiKey: String,
    val authCode: String,
    val token: String,
    val phoneAreaCode: String?,
)
