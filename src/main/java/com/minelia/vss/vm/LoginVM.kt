/*
 * Runs a multi-stage sign-in and reports its progress through loginState. login checks the
 * password with the backend, saves session data in DataStore and exchanges the credentials for an
 * auth code. checkCountry makes sure the IoT SDK has a country before loginFromAliSDK signs in
 * with that code. On SDK success, asyncRefreshIoTCredential gets an IoT identity, and
 * refreshAliCloudData fetches the user, stores keys and tokens, opens a LinkVisual client token
 * and fetches the open id before LoginSucceeded is emitted. Failed backend results and SDK
 * callbacks on the main path become LoginFailed emissions.
 */
package com.minelia.vss.vm

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData
import com.aliyun.iot.aep.sdk.login.ILoginCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.minelia.vss.bean.Account
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.LoginState
import com.minelia.vss.bean.OpenId
import com.minelia.vss.bean.User
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.athKey
import com.minelia.vss.local.athSecret
import com.minelia.vss.local.athToken
import com.minelia.vss.local.biometricKey
import com.minelia.vss.local.cloudAccessUrl
import com.minelia.vss.local.cloudUserId
import com.minelia.vss.local.isCN
import com.minelia.vss.local.isHomeNotification
import com.minelia.vss.local.sessionId
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.LinkVisual
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt injects the dependencies; the injected dispatcher context is used for database work and for
 * the user-info fetch, so those run off the caller's context.
 */
@HiltViewModel
class LoginVM @Inject constructor(
    internal val app: Application,
    internal val model: ApiModel,
    database: AppDatabase,
    internal val dataStore: DataStore<Preferences>,
    internal val dispatcher: CoroutineContext
): AndroidViewModel(app) {

    /**
     * Both DAOs come from the same database; accountDao feeds accounts and the removal methods,
     * and userDao only receives the user stored after a successful user-info fetch.
     */
    internal val accountDao = database.accountDao()
    internal val userDao = database.userDao()

    /**
     * The account query runs on dispatcher and is shared while there are subscribers; replay = 1
     * gives a late subscriber the latest list at once instead of waiting for the next database
     * change.
     */
    val accounts = accountDao.query()
        .catch {

        }
        .flowOn(dispatcher)
        .shareIn(
            viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            replay = 1
        )

    /**
     * A MutableSharedFlow with no replay drops any state emitted while nothing collects, so the UI
     * must be collecting before login starts.
     */
    internal val _loginState = MutableSharedFlow<LoginState>()
    /**
     * The cast exposes a read-only view, so only this class can emit states.
     */
    val loginState = _loginState as SharedFlow<LoginState>

    /**
     * Second stage after SDK login: it needs the SDK user info for the nick and an IoT identity,
     * and both are passed on to refreshAliCloudData.
     */
    private fun asyncRefreshIoTCredential() {
        val userInfo = LoginBusiness.getUserInfo()
        // With no SDK user info the chain stops here with a LoginFailed that has no message.
        if (userInfo == null) {
            viewModelScope.launch {
                _loginState.emit(LoginState.LoginFailed())
            }
            return
        }

        // A null credential manager also ends the login with a message-less failure.
        val instance = IoTCredentialManageImpl.getInstance(App.instance())
        if (instance == null) {
            viewModelScope.launch {
                _loginState.emit(LoginState.LoginFailed())
            }
            return
        }

        val ioTIdentity = instance.ioTIdentity
        // A cached identity skips the asynchronous refresh; a null or empty identity forces the
        // refresh below.
        if (!ioTIdentity.isNullOrEmpty()) {
            refreshAliCloudData(userInfo.userNick, ioTIdentity)
            return
        }

        instance.asyncRefreshIoTCredential(object: IoTCredentialListener {
            override fun onRefreshIoTCredentialFailed(error: IoTCredentialManageError?) {
                // The error detail can be an exception or an IoTResponse, and the message is taken
                // from whichever it is; any other type gives a null message.
                val detail = error?.detail
                val message = when (detail) {
                    is Exception -> {
                        detail.message
                            ?: detail.localizedMessage
                    }
                    is IoTResponse -> {
                        // A code of 200 inside a failure callback has no message of its own, so
                        // the response data text is used instead.
                        if (detail.code == 200) {
                            detail.data?.toString()
                        } else {
                            detail.message
                                ?: detail.localizedMsg
                        }
                    }
                    else -> null
                }
                // The listener is not a coroutine, so a coroutine is launched to call the
                // suspending emit.
                viewModelScope.launch {
                    _loginState.emit(LoginState.LoginFailed(message))
                }
            }

            // The freshly issued identity is used in the same way as a cached one.
            override fun onRefreshIoTCredentialSuccess(data: IoTCredentialData) {
                refreshAliCloudData(userInfo.userNick, data.identity)
            }

        })
    }

    /**
     * Binding is best effort: a failed token task or a null token simply returns, and the result
     * of model.bindPushToken is not checked.
     */
    private fun bindPushToken(account: String) {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener {task ->
                if (!task.isSuccessful) return@addOnCompleteListener
                val result = task.result ?: return@addOnCompleteListener
                viewModelScope.launch {
                    model.bindPushToken(account, result)
                }
            }
    }

    /**
     * Three outcomes: if the SDK already has a country, the login goes straight on; if it has none
     * but an area code is known, the country list is fetched and matched; with neither,
     * CheckCountry is emitted carrying the auth code that loginFromAliSDK needs.
     */
    internal fun checkCountry(authCode: String, areaCode: String?) {
        try {
            val country = IoTSmart.getCountry()
            if (country == null) {
                if (areaCode != null) {
                    val countryListCallback = object : IoTCallback {
                        // A failure to fetch the country list ends the login with the exception
                        // message.
                        override fun onFailure(request: IoTRequest, e: Exception) {
                            viewModelScope.launch {
                                _loginState.emit(LoginState.LoginFailed(e.message ?: e.localizedMessage))
                            }
                        }

                        override fun onResponse(request: IoTRequest, ioTResponse: IoTResponse) {
                            val data = ioTResponse.data
                            val dataString = data.toString()
                            // The listed country whose code is the account's area code is
                            // stored before the login retries.
                            JSON.parseArray(dataString, IoTSmart.Country::class.java)
                                .find { it.code == areaCode }?.let { IoTSmart.setCountry(it) }
                            // The login goes on even when no listed country matches, in which case
                            // no country is set.
                            loginFromAliSDK(authCode)
                        }
                    }
                    IoTSmart.getCountryList(countryListCallback)
                } else {
                    viewModelScope.launch {
                        _loginState.emit(LoginState.CheckCountry(authCode))
                    }
                }
            } else {
                val code = authCode
                loginFromAliSDK(code)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Fire and forget: the caller does not wait, so LoginSucceeded can be emitted before the
     * insert finishes.
     */
    private fun addUser(user: User) {
        viewModelScope.launch {
            withContext(dispatcher) {
                userDao.insert(user)
            }
        }
    }

    /**
     * Third stage, run after an identity is known; the steps are sequential inside one coroutine.
     */
    private fun refreshAliCloudData(account: String, identity: String) {
        viewModelScope.launch {
            val data = withContext(dispatcher) {
                model.fetchUserInfo(account)
            }
            // The push token is requested before the result is checked, so it is also bound when
            // the user fetch fails.
            bindPushToken(account)
            // On failure nothing is stored and the backend message is reported.
            if (!data.isSuccess || data.resultData == null) {
                _loginState.emit(LoginState.LoginFailed(data.resultMessage))
                return@launch
            }
            addUser(data.resultData as User)
            dataStore.edit { preferences ->
                preferences.saveUserId(data)
                preferences[athSecret] = data.accessKeySecret.orEmpty()
                preferences[athKey] = data.accessKeyId.orEmpty()
                preferences[athToken] = data.token.orEmpty()
                // A missing isCN is stored as true, which matches the CN default of the region
                // choice below.
                preferences[isCN] = data.isCN ?: true
                preferences[cloudUserId] = data.cloudUserId.orEmpty()
                preferences[cloudAccessUrl] = data.url.orEmpty()
            }

            // loginByAli runs inside the flow builder, so an exception it throws reaches the catch
            // below as a LoginFailed instead of escaping the coroutine.
            flow<LinkVisual.ClientToken> { emit(LinkVisual.ClientToken.loginByAli(identity,
                        data.accessKeyId, data.accessKeySecret, data.token) {
                        // Region example: isCN null or true selects CN, false selects SGP.
                        if (data.isCN ?: true) {
                            LinkVisual.Region.CN
                        } else {
                            LinkVisual.Region.SGP
                        }
                    }) }.map<LinkVisual.ClientToken, IoTResult> { IoTResult.Result() }
                .catch { error ->
                    _loginState.emit(LoginState.LoginFailed(
                        error.message ?: error.localizedMessage))
                }
                .collect {

                    // The token itself is discarded by map; only the code of the
                    // IoTResult.Result() it is mapped to decides the branch, where 200 and 205
                    // both count as success.
                    when(it.code) {
                        200, 205 -> {
                            // collect suspends, so LoginSucceeded is emitted only after the open-id
                            // flow finishes. The open-id upload and statRecord run in their own
                            // coroutines so they do not hold it up.
                            var openIdFailed = false
                            // A result that fails without throwing is ignored, and only an
                            // exception sets openIdFailed.
                            model.fetchOpenId()
                                .catch { error ->
                                    openIdFailed = true
                                    _loginState.emit(LoginState.LoginFailed(
                                        error.message ?: error.localizedMessage))
                                }
                                .collect {res ->
                                    if (res.isSuccess && res.resultData is OpenId) {
                                        viewModelScope.launch {
                                            model.updateAppInstalledWithOpenId(
                                                OpenId = "${res.resultData}"
                                            )
                                        }
                                    }
                                }
                            // A thrown open-id error has already been reported, so LoginSucceeded
                            // is skipped.
                            if (openIdFailed) return@collect
                            viewModelScope.launch {
                                model.statRecord("Mb04")
                            }
                            _loginState.emit(LoginState.LoginSucceeded)
                        }
                        else -> {
                            // Any other code ends the login with that result's message.
                            _loginState.emit(LoginState.LoginFailed(it.message))
                        }
                    }
                }
        }
    }

    /**
     * CloudAPI 登录
     */
    fun login(account: String, password: String) {
        // First stage; each later stage is started from callbacks or side effects inside this
        // flow.
        viewModelScope.launch {

            // This flow emits only failures. Success continues through checkCountry or
            // the login notice as side effects, so the collector at 293 reports errors only.
            flow<ApiResult<*>> {

                // A failed or empty login result is passed down to the collector and stops the
                // flow before anything is saved.
                val result = model.login(account, password)
                if (!result.isSuccess || result.resultData == null) {
                    emit(result)
                    return@flow
                }
                // Session id and biometric key are saved before the auth-code exchange, so they
                // stay stored even when a later stage fails.
                dataStore.edit { preferences ->
                    preferences.setLoginInfo(account, result)
                    preferences[sessionId] = result.sessionId.orEmpty()
                    preferences[biometricKey] = account
                }
                // The exchange is sent the same account and password; a thrown error is turned
                // into an ApiResult.failed value and handled by the same collect lambda as a
                // normal response.
                model.authCodeExchange(account, password)
                    .catch {
                        emit(ApiResult.failed(it.message ?: it.localizedMessage))
                    }
                    .collect { data ->
                        if (data.isSuccess && data.resultData is String) {
                            // The account is recorded before the country check and the SDK login,
                            // so it is kept even if they fail.
                            addAccount(account)
                            // When a login notification is present, its title is shown as the
                            // login outcome instead of the ali login, and checkCountry is not
                            // called on this path.
                            if (data.loginNotification == null) {
                                // The auth code was checked to be a String just above, so the
                                // non-null assertion holds; the phone area code of the login
                                // result picks the country.
                                checkCountry(data.resultData!!, result.resultData.phoneAreaCode)
                            } else {
                                viewModelScope.launch {
                                    dataStore.edit {
                                        it[isHomeNotification] =
                                            data.loginNotification.activated
                                    }

                                    _loginState.emit(LoginState.LoginFailed(
                                        data.loginNotification.title
                                    ))
                                }
                            }
                        } else {
                            // A failed exchange is sent to the outer collector, which reports its
                            // resultMessage.
                            emit(data)
                        }
                    }
            }
                .catch {
                    // Catches exceptions from model.login and the first DataStore edit; exchange
                    // errors were already turned into results above.
                    _loginState.emit(LoginState.LoginFailed(it.message ?: it.localizedMessage))
                }
                .collect {
                    if (!it.isSuccess || it.resultData == null) {
                        _loginState.emit(LoginState.LoginFailed(it.resultMessage))
                    }
                }

        }
    }


    /**
     * 登录 Ali SDK
     */
    fun loginFromAliSDK(authCode: String) {
        // The SDK reports through a callback; success moves on to the credential stage and failure
        // ends the login.
        LoginBusiness.authCodeLogin(authCode, object: ILoginCallback {
            override fun onLoginSuccess() {
                asyncRefreshIoTCredential()
            }

            // Only the reason text is reported; the numeric code is ignored.
            override fun onLoginFailed(p0: Int, reason: String) {
                viewModelScope.launch {
                    _loginState.emit(LoginState.LoginFailed(reason))
                }
            }
        })
    }

    /**
     * 添加帐户
     */
    internal fun addAccount(account: String) {
        // Runs on dispatcher in its own coroutine, so login does not wait for the insert.
        viewModelScope.launch {
            withContext(dispatcher) {
                val newAccount = Account(account, StringUtil.encode(""))
                accountDao.insert(newAccount)
            }
        }
    }

    /**
     * 删除添加帐户
     */
    fun removeAccount(account: Account) {
        // Deletion runs on dispatcher and returns nothing to the caller.
        viewModelScope.launch {
            withContext(dispatcher) {
                accountDao.delete(account)
            }
        }
    }
}
