package com.minelia.vss.remote.retrofit

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.OpenId
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.flow

/**
 * The account requests. A failure, whether the backend's answer, an HTTP error, a broken
 * connection or an unreadable body, comes back as a failed ApiResult carrying its message, never
 * as an exception.
 */
class ApiModel @Inject constructor(private val remote: ApiService) {

    private suspend fun <T> call(request: suspend ApiService.() -> ApiResult<T>): ApiResult<T> = try {
        remote.request()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult.failed(e.message ?: e.toString())
    }

    /**
     * Succeeds when the account is still free to register.
     */
    suspend fun checkUser(account: String) = call { checkUser(mapOf("account" to account)) }

    /**
     * The backend mails a 6-digit code to the account.
     */
    suspend fun sendCodeByEmail(account: String) = call { sendCodeByEmail(mapOf("account" to account)) }

    suspend fun authCode(account: String, code: String) =
        call { authCode(mapOf("account" to account, "code" to code)) }

    suspend fun register(account: String, password: String, areaCode: String?) =
        call { register(mapOf("account" to account, "password" to password, "areaCode" to areaCode)) }

    suspend fun forget(account: String, password: String, appName: String, pushToken: String?) = call {
        forget(mapOf("account" to account, "password" to password, "appName" to appName, "pushToken" to pushToken))
    }

    suspend fun login(account: String, password: String) =
        call { login(mapOf("account" to account, "password" to password)) }

    /**
     * An auth code for the IoT sign-in.
     */
    fun authCodeExchange(account: String, password: String) =
        flow { emit(call { authCodeExchange(mapOf("account" to account, "password" to password)) }) }

    /**
     * The user with the cloud credentials of the account.
     */
    suspend fun fetchUserInfo(account: String) = call { userInfo(mapOf("account" to account)) }

    suspend fun getUserInfo(account: String) = fetchUserInfo(account)

    suspend fun updateUserInfo(account: String, nickName: String?, coverTitle: String?, coverBase64: String?) = call {
        updateUserInfo(mapOf("account" to account, "nickName" to nickName, "coverTitle" to coverTitle,
            "coverBase64" to coverBase64))
    }

    /**
     * The same update, answering the avatar's address.
     */
    suspend fun updateUser(account: String, newName: String?, imgName: String?, coverBase64: String?) =
        updateUserInfo(account, newName, imgName, coverBase64).run { ApiResult(resultCode, resultMessage, resultData?.picUrl) }

    suspend fun modifyPassword(account: String, oldPassword: String, newPassword: String, appName: String, pushToken: String?) = call {
        modifyPassword(mapOf("account" to account, "oldPassword" to oldPassword, "newPassword" to newPassword,
            "appName" to appName, "pushToken" to pushToken))
    }

    suspend fun signOut(account: String, token: String?) =
        call { signOut(mapOf("account" to account, "pushToken" to token)) }

    suspend fun logout(account: String, fcmToken: String?) = signOut(account, fcmToken)

    suspend fun unregister(account: String, token: String, fcmToken: String?) =
        call { unregister(mapOf("account" to account, "token" to token, "pushToken" to fcmToken)) }

    suspend fun bindPushToken(account: String, token: String) =
        call { bindPushToken(mapOf("account" to account, "pushToken" to token)) }

    fun fetchOpenId() = flow {
        emit(call { fetchOpenId() }.run { ApiResult(resultCode, resultMessage, resultData?.let(::OpenId)) })
    }

    suspend fun updateAppInstalledWithOpenId(OpenId: String) = call { updateAppInstalled(mapOf("openId" to OpenId)) }

    suspend fun statRecord(code: String) = call { statRecord(mapOf("code" to code)) }

    suspend fun uploadLog(filePath: String) = call { uploadLog(mapOf("log" to filePath)) }

    /**
     * Empty when the backend has none or fails; callers then use their own defaults.
     */
    suspend fun getAlertEvent(): List<EventType> = call { getAlertEvent() }.resultData.orEmpty()

    suspend fun getDeviceEvent(): List<EventType> = call { getDeviceEvent() }.resultData.orEmpty()
}
