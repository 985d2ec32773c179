package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

/**
 * A notice the backend may attach to the auth-code exchange: a title and the page it links to.
 */
@JsonClass(generateAdapter = true)
data class LoginNotification(
    val activated: Boolean = false,
    val title: String? = null,
    val url: String? = null,
)
