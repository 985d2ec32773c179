package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiResult<out T>(
    val resultCode: Int = 0,
    val resultMessage: String? = null,
    val resultData: T? = null,
) {

    fun isSuccess() = resultCode == 200

    /**
     * fail also runs when the code is 200 but resultData is null, and receives resultMessage.
     */
    fun checkData(success: (T) -> Unit, fail: (String?) -> Unit) {
        if (isSuccess() && resultData != null) success(resultData) else fail(resultMessage)
    }
}
