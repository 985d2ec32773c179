/*
 * Reads a server answer wrapped in ApiResult<User> with Moshi and checks how checkData routes it.
 * A success code with data calls the first callback with the user. A success code without data, or
 * a failure code, calls the second callback with resultMessage.
 */
package com.minelia.vss.bean

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiResultTest {

    /**
     * A bare Moshi with no reflection factory, so ApiResult and User must be read by generated
     * adapters. The generic type is spelled out with newParameterizedType.
     */
    private val adapter = Moshi.Builder().build().adapter<ApiResult<User>>(
        Types.newParameterizedType(ApiResult::class.java, User::class.java))

    @Test
    fun userAnswerReadsThroughGeneratedAdapterAndReachesSuccess() {
        val result = adapter.fromJson(
            """{"resultCode":200,"resultMessage":"ok","resultData":{"userId":"u1","loginName":"Ann","status":1}}""")!!
        var seen: User? = null
        result.checkData({ seen = it }, { error("failed: $it") })
        assertEquals("Ann", seen!!.loginName)
        assertEquals(1, seen!!.status)
        // Writing the result out and reading it again must give an equal value, which relies on
        // the classes' equals.
        assertEquals(result, adapter.fromJson(adapter.toJson(result)))
    }

    @Test
    fun successCodeWithoutDataOrFailureCodeGoesToFail() {
        val messages = listOf(
            """{"resultCode":200,"resultMessage":"empty"}""",
            """{"resultCode":500,"resultMessage":"denied","resultData":{"userId":"u1"}}""",
        ).map { json ->
            var message: String? = null
            // The fail callback gets the answer's resultMessage: "empty" for code 200 with no
            // data, and "denied" for 500 even though data is present.
            adapter.fromJson(json)!!.checkData({ error("unexpected success") }, { message = it })
            message
        }
        assertEquals(listOf("empty", "denied"), messages)
    }
}
