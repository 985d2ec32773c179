package com.minelia.vss.bean

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse

/**
 * Outcome of a cloud request: Result is the cloud's answer (code 200 is success, data is its JSON),
 * Error a request that got no answer or could not be made, Success a value read from an answer.
 */
sealed class IoTResult {
    abstract val code: Int
    abstract val message: String
    open val dataJsonStr: String? = null
    val data: String? get() = dataJsonStr
    open val error: Throwable? get() = null
    open val value: Any? get() = null

    /** What the request was about, kept for whoever reads the result. */
    var extData: Any? = null

    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean get() = code == 200

    fun isSuccess() = isSuccess

    /** The first failure of the two, or the later result when both succeeded. */
    operator fun plus(other: IoTResult) = if (isSuccess) other else this

    fun toApiResult() = ApiResult(code, message, value ?: dataJsonStr)

    override fun toString() = "${javaClass.simpleName}(code=$code, message=$message, data=${value ?: dataJsonStr})"

    class Result(
        override val code: Int = 200,
        override val message: String = "",
        data: String? = null,
        override val dataJsonStr: String? = data
    ) : IoTResult() {
        constructor(response: IoTResponse) : this(response.code, response.localizedMsg.orEmpty(), response.data?.toString())
    }

    class Error(val cause: Throwable, override val code: Int = -1) : IoTResult() {
        val throwable get() = cause
        override val error get() = cause
        override val message get() = cause.message ?: cause.toString()
    }

    class Success<T>(override val value: T) : IoTResult() {
        override val code get() = 200
        override val message get() = ""
    }
}
