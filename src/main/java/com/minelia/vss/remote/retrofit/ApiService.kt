/*
 * Declares the account backend's endpoints as Retrofit suspend functions. ApiModel invokes each
 * one inside its call wrapper, which turns any thrown exception except cancellation into a failed
 * ApiResult, so these methods may throw. Each POST takes a field map that ApiModel builds; the
 * openId and event GETs send no body.
 */
package com.minelia.vss.remote.retrofit

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.User
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The account backend. Each request sends its fields as one JSON object; every answer is an
 * ApiResult, whose resultCode is 200 on success.
 */
interface ApiService {

    @POST("user/check")
    suspend fun checkUser(@Body body: Map<String, String?>): ApiResult<String>

    @POST("code/send")
    suspend fun sendCodeByEmail(@Body body: Map<String, String?>): ApiResult<String>

    @POST("code/check")
    suspend fun authCode(@Body body: Map<String, String?>): ApiResult<String>

    @POST("user/register")
    suspend fun register(@Body body: Map<String, String?>): ApiResult<String>

    @POST("user/forget")
    suspend fun forget(@Body body: Map<String, String?>): ApiResult<String>

    /**
     * ApiModel passes the LoginData result through unchanged.
     */
    @POST("user/login")
    suspend fun login(@Body body: Map<String, String?>): ApiResult<LoginData>

    /**
     * ApiModel exposes this as a single-emission Flow, not a suspend call.
     */
    @POST("user/authCode")
    suspend fun authCodeExchange(@Body body: Map<String, String?>): ApiResult<String>

    @POST("user/info")
    suspend fun userInfo(@Body body: Map<String, String?>): ApiResult<User>

    /**
     * Answers the updated User; ApiModel.updateUser keeps only its picUrl.
     */
    @POST("user/update")
    suspend fun updateUserInfo(@Body body: Map<String, String?>): ApiResult<User>

    @POST("user/password")
    suspend fun modifyPassword(@Body body: Map<String, String?>): ApiResult<String>

    /**
     * ApiModel.logout sends the same request.
     */
    @POST("user/signOut")
    suspend fun signOut(@Body body: Map<String, String?>): ApiResult<String>

    /**
     * The body carries account, token and pushToken.
     */
    @POST("user/unregister")
    suspend fun unregister(@Body body: Map<String, String?>): ApiResult<String>

    @POST("user/pushToken")
    suspend fun bindPushToken(@Body body: Map<String, String?>): ApiResult<String>

    /**
     * The open id of the account whose token the request carries.
     */
    @GET("user/openId")
    suspend fun fetchOpenId(): ApiResult<String>

    /**
     * The body's only key is openId.
     */
    @POST("user/installed")
    suspend fun updateAppInstalled(@Body body: Map<String, String?>): ApiResult<String>

    @POST("stat/record")
    suspend fun statRecord(@Body body: Map<String, String?>): ApiResult<String>

    /**
     * The body holds the file path string under "log", not the file's content.
     */
    @POST("log/upload")
    suspend fun uploadLog(@Body body: Map<String, String?>): ApiResult<String>

    /**
     * ApiModel turns a null list or a failure into an empty list.
     */
    @GET("event/alert")
    suspend fun getAlertEvent(): ApiResult<List<EventType>>

    @GET("event/device")
    suspend fun getDeviceEvent(): ApiResult<List<EventType>>
}
