package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

/**
 * Beside the three result fields, the login answer names the user and the session, the user-info
 * answer the cloud credentials and region, and the auth-code exchange may carry a notice.
 */
@JsonClass(generateAdapter = true)
data class ApiResult<out T>(
    val resultCode: Int = 0,
    val resultMessage: String? = null,
    val resultData: T? = null,
    val userId: String? = null,
    val sessionId: String? = null,
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val token: String? = null,
    val isCN: Boolean? = null,
    val cloudUserId: String? = null,
    val url: String? = null,
    val loginNotification: LoginNotification? = null,
) {

    fun isSuccess() = resultCode == 200

    /**
     * The property form of isSuccess(), as most callers read it.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean get() = isSuccess()

    /**
     * fail also runs when the code is 200 but resultData is null, and receives resultMessage.
     */
    fun checkData(success: (T) -> Unit, fail: (String?) -> Unit) {
        if (isSuccess() && resultData != null) success(resultData) else fail(resultMessage)
    }

    companion object {
        fun <T> success(data: T) = ApiResult(resultCode = 200, resultData = data)

        /**
         * A failure carries no data, so it fits a result of any type.
         */
        fun failed(message: String?) = ApiResult<Nothing>(resultMessage = message)
    }
}
