/*
 * Exposes the signed-in user and the results of four account operations to the UI. userInfo
 * follows the stored account in the preferences DataStore and reads the matching user from the DAO
 * on the injected context. modify, signOut and updateUserInfo first read the current preferences
 * once and emit a default ApiResult when no account is stored. Otherwise, like unregister, each
 * wraps one remote call in a flow, passes results and errors to handler objects, and collects
 * everything into a MutableSharedFlow. Those shared flows have no replay, so a result emitted
 * while nothing collects it is dropped.
 */
package com.minelia.vss.vm

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.User
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.UserDao
import com.minelia.vss.local.fcmToken
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.retrofit.ApiModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

@HiltViewModel
class UserInfoVM @Inject constructor(
    internal val model: ApiModel,
    internal val database: AppDatabase,
    internal val environment: CoroutineContext,
    internal val datastore: DataStore<Preferences>
) : ViewModel() {

    /**
     * Declared before userInfo because property initializers run in order, and the eagerly started
     * userInfo flow calls this DAO.
     */
    internal val userDao: UserDao = this.database.userDao()

    /**
     * 本地保存的用户信息
     */
    val userInfo: StateFlow<User?> =
        datastore
            .data
            .map { it[logAccount] }
            .filterNotNull()
            .distinctUntilChanged()
            .map { userAccount ->
                if (userAccount.isBlank()) {
                    // filterNotNull upstream means a removed account key emits nothing, so
                    // userInfo keeps its last user, while a blank account gives null without a
                    // lookup.
                    null
                } else {
                    // find runs once per distinct account because of distinctUntilChanged, so
                    // later changes to that user's row do not refresh userInfo. Once an exception
                    // reaches catch the upstream ends, and userInfo stops following account
                    // changes for the life of the ViewModel.
                    userDao.find(account = userAccount)
                }
            }
            .flowOn(context = this.environment)
            .catch { throwable ->
                emitNullUser(throwable)
            }
            .stateIn(
                scope = this.viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = null
            )

    /**
     * 更新昵称和头像结果
     */
    private val _nicknameUpdate = MutableSharedFlow<ApiResult<User?>>()
    /**
     * The public flows are read-only views of the private ones, so only this ViewModel emits
     * results.
     */
    val nicknameUpdate: SharedFlow<ApiResult<User?>> = this._nicknameUpdate

    /**
     * 注销结果
     */
    private val _signOut = MutableSharedFlow<ApiResult<*>>()
    val signOut: SharedFlow<ApiResult<*>> = this._signOut

    /**
     * 切换设备型号， 需要注销
     */
    private val _unregister = MutableSharedFlow<ApiResult<*>>()
    val unregister: SharedFlow<ApiResult<*>> = this._unregister

    /**
     * 修改密码
     */
    private val _passwordModified = MutableSharedFlow<ApiResult<*>>()
    val passwordModified: SharedFlow<ApiResult<*>> = this._passwordModified

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param appName 当前设备型号
     */
    fun modify(oldPassword: String, newPassword: String, appName: String) {
        // Each call launches its own coroutine in viewModelScope, so two quick calls send two
        // requests and emit two results, and leaving the scope cancels a pending request.
        this.viewModelScope.launch {
            // firstOrNull reads one snapshot of the preferences instead of following later
            // changes.
            val preferences = this@UserInfoVM.datastore
                .data
                .firstOrNull()
            val userAccount = preferences?.get(logAccount)
            // Only null or empty fails this check, so an account of spaces passes here even though
            // userInfo would treat it as no user.
            if (userAccount.isNullOrEmpty()) {
                // No request is made on this path; the emitted value is whatever ApiResult holds
                // by default.
                this@UserInfoVM._passwordModified.emit(
                    value = ApiResult<Nothing>()
                )
                return@launch
            }
            // A missing push token is passed on as null.
            val token = preferences?.get(fcmToken)
            // Values emitted by ModifyErrorHandler do not pass through ModifyResultHandler,
            // because catch is placed after onEach.
            flow<ApiResult<*>> {
                val result = this@UserInfoVM.model.modifyPassword(
                    account = userAccount,
                    oldPassword = oldPassword,
                    newPassword = newPassword,
                    appName = appName,
                    pushToken = token
                )
                // onEach sits above catch, so an exception from the handler is also caught and
                // nothing is emitted for it.
                emit(value = result)
            }.onEach(ModifyResultHandler(this@UserInfoVM))
                .catch(ModifyErrorHandler())
                .collect(collector = this@UserInfoVM._passwordModified)
        }
    }

    /**
     * 请求退出登录
     */
    fun signOut() {
        this.viewModelScope.launch {
            val preferences = this@UserInfoVM.datastore
                .data
                .firstOrNull()
            val account = preferences?.get(logAccount)
            // The same empty-account guard as in modify, reported through _signOut.
            if (account.isNullOrEmpty()) {
                this@UserInfoVM._signOut.emit(
                    value = ApiResult<Nothing>()
                )
                return@launch
            }
            val token = preferences?.get(fcmToken)
            // Here catch sits above onEach, so an exception thrown by the handler is not caught by it.
            flow<ApiResult<*>> {
                // Because catch is upstream of onEach, whatever SignOutErrorHandler emits for a
                // failed call also passes through SignOutLogoutHandler before reaching _signOut.
                val result = this@UserInfoVM.model.signOut(account = account, token = token)
                emit(value = result)
            }
                .catch(SignOutErrorHandler())
                .onEach(SignOutLogoutHandler(this@UserInfoVM))
                .collect(collector = this@UserInfoVM._signOut)
        }
    }

    /**
     * 切换应用型号时注销原设备
     *
     * @param appName 新型号
     */
    fun unregister(appName: String) {
        this.viewModelScope.launch {
            // Unlike the other operations there is no account check. A missing logToken becomes an
            // empty string, so the collector always gets a non-null token.
            val token = datastore.data.firstOrNull()?.get(logToken).orEmpty()
            // transform builds a new UnregisterResultCollector for each IoTResult, given the
            // downstream collector and the token read above.
            LinkVisualAPI
                .getInstance().sendRequest(callback = UnregisterCallback)
                .transform<IoTResult, ApiResult<*>> { UnregisterResultCollector(this, this@UserInfoVM, token).emit(it) }
                .catch { onUnregisterError(it) }
                .onEach {
                    // This onEach comes after catch, so onUnregisterResult sees both mapped
                    // results and anything onUnregisterError emits.
                    onUnregisterResult(it)
                }
                .collect(collector = this@UserInfoVM._unregister)
        }
    }

    /**
     * 更新用户信息 (昵称与头像)
     *
     * @param newName 新昵称
     * @param coverBase64 新头像
     */
    fun updateUserInfo(newName: String?, coverBase64: String?) {
        this.viewModelScope.launch {
            val preferences = this@UserInfoVM.datastore
                .data
                .firstOrNull()
            val account = preferences?.get(logAccount)
            if (account.isNullOrEmpty()) {
                this@UserInfoVM._nicknameUpdate.emit(
                    value = ApiResult()
                )
                return@launch
            }
            // userId is used only in the cover file name. For example, userId 42 at millis
            // 1700000000000 gives 42_1700000000000.jpg, and with no stored id the template writes
            // "null".
            val userId = preferences?.get(logUserId)
            // 仅在更换头像时生成头像文件名
            val coverTitle = if (coverBase64.isNullOrEmpty()) {
                // imgName stays null whenever coverBase64 is null or empty.
                null
            } else {
                "${userId}_${System.currentTimeMillis()}.jpg"
            }
            val updateUserInfoFlow = flow<ApiResult<*>> {
                val result = this@UserInfoVM.model.updateUser(
                    account = account,
                    newName = newName,
                    imgName = coverTitle,
                    coverBase64 = coverBase64
                )
                // The stream given to UpdateUserInfoFlow already has catch applied, so it also
                // carries whatever emitUpdateFailure emits.
                emit(value = result)
            }
            // Unlike the other calls, no handler is applied here. UpdateUserInfoFlow stores the new
            // name and cover and fits each result to the ApiResult<User?> type of _nicknameUpdate.
            updateUserInfoFlow
                .catch { throwable -> emitUpdateFailure(throwable) }
                .let { UpdateUserInfoFlow(it, this@UserInfoVM, newName, coverTitle) }
                .collect(collector = this@UserInfoVM._nicknameUpdate)
        }
    }
}
