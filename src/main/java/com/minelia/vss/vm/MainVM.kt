/*
 * Starts the device SDK when created and passes its disconnect and reconnect callbacks on to a
 * shared flow and to the equipment center's device state. It also exposes the login account, user
 * info and media files as a chain of state flows fed by the preferences store. The account flow
 * feeds userInfo, together with a manual refresh counter, and userInfo feeds the media file list.
 * The init block must finish SDK setup before it registers the message callback and refreshes
 * devices. onCleared clears that callback and cleans up the SDK.
 */
package com.minelia.vss.vm

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.login.ILogoutCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.company.NetSDK.CB_fDisConnect
import com.company.NetSDK.CB_fHaveReConnect
import com.company.NetSDK.INetSDK
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.User
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.FileUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class MainVM @Inject constructor(
    database: AppDatabase,
    private val model: ApiModel,
    private val app: Application,
    private val environment: CoroutineContext,
    private val datastore: DataStore<Preferences>
) : AndroidViewModel(app) {

    /**
     * Field-injected rather than passed to the constructor, and read by the SDK callbacks and the
     * init coroutine.
     */
    @Inject
    lateinit var dataCenter: EquipmentCenter

    override fun onCleared() {
        super.onCleared()
        // 移除回调
        INetSDK.SetDVRMessCallBack(null)
        NetSDKIotApi.getInstance().cleanup()
    }

    private val userDao = database.userDao()

    /**
     * 通知 userInfo 刷新
     */
    val userInfoRefresh = MutableStateFlow(0L)

    // 设备连接状态变化建议
    private val _connect = MutableSharedFlow<Pair<NetDevice, Boolean>>()
    /**
     * With no replay, a collector only receives connection changes that happen after it
     * subscribes.
     */
    val connect: SharedFlow<Pair<NetDevice, Boolean>> = _connect

    private val disconnect = DeviceDisConnect()

    inner class DeviceDisConnect : CB_fDisConnect {
        override fun invoke(loginHandle: Long, deviceIp: String, devicePort: Int) {
            viewModelScope.launch {
                // Works on a copy of the current device list; the index becomes -1 when the list
                // is null or no device has this IP.
                val mutableList = dataCenter.netDevices.value?.toMutableList()
                var index = mutableList?.indexOfFirst { it.iP == deviceIp }
                if (null == index) index = -1
                if (
                    !mutableList.isNullOrEmpty() &&
                    index >= 0
                ) {
                    val device = mutableList[index]
                    _connect.emit(Pair(device, false))
                    // A handle of 0 is stored for the disconnected device at its position in the
                    // copied list.
                    dataCenter.setState(mutableList, device, index, 0)
                }
            }
        }
    }

    private val reconnect = DeviceReConnect()

    inner class DeviceReConnect : CB_fHaveReConnect {
        override fun invoke(loginHandle: Long, deviceIp: String, devicePort: Int) {
            viewModelScope.launch {
                val mutableList = dataCenter.netDevices.value?.toMutableList()
                var index = mutableList?.indexOfFirst { it.iP == deviceIp }
                if (null == index) index = -1
                if (
                    !mutableList.isNullOrEmpty() &&
                    index >= 0
                ) {
                    val device = mutableList[index]
                    _connect.emit(Pair(device, true))
                    // Stores the new login handle passed in by the reconnect callback, unlike the
                    // disconnect path, which stores 0.
                    dataCenter.setState(mutableList, device, index, loginHandle)
                }
            }
        }
    }

    // 退出登录
    fun resetLoginInfo() {
        viewModelScope.launch {
            // Removing the account key makes the account flow emit null, which turns userInfo null
            // and removes the user's folder from the media list.
            datastore.edit { preferences ->
                preferences.remove(logToken)
                preferences.remove(logUserId)
                preferences.remove(logAccount)
            }
        }
        LoginBusiness.logout(object : ILogoutCallback {
            override fun onLogoutSuccess() {
            }

            override fun onLogoutFailed(p0: Int, p1: String?) {
            }
        })
    }

    // 登录账号
    val account = datastore.data
        .map { it[logAccount] }
        .catch { emit(null) }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            null
        )

    // 用户信息
    val userInfo = account.combine(userInfoRefresh) { a, r ->
        if (a == null) null else queryUserData(a)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null
    )

    /**
     * -1 means no directory time is recorded; File.lastModified returns 0 for a missing folder, so
     * even a missing folder counts as changed on the first pass.
     */
    private var lastQueryUserTime = -1L
    private var lastQuerySharedTime = -1L

    // 媒体文件列表
    val medias = userInfo.mapNotNull { u ->
        var changed = false
        val userFileDir = u?.loginAccount
        val file1 = if (userFileDir != null) {
            val dirPath = FileUtil.getMediaFileDir(app.applicationContext, userFileDir)
            val file = File(dirPath).apply {
                if (lastQueryUserTime != this.lastModified()) {
                    lastQueryUserTime = lastModified()
                    changed = true
                }
            }
            file
        } else {
            // When a user folder was recorded but no user is present now, the time is reset and
            // the list is rebuilt without user files.
            if (lastQueryUserTime == -1L) null else {
                lastQueryUserTime = -1L
                changed = true
                null
            }
        }

        val dirPath = FileUtil.getSharedMediaFileDir(app.applicationContext)
        val file2 = File(dirPath).apply {
            if (lastQuerySharedTime != this.lastModified()) {
                lastQuerySharedTime = lastModified()
                changed = true
            }
        }

        // When neither directory's lastModified differs from the recorded value, the value is
        // skipped, so an unchanged refresh yields no new array and the flow goes on.
        if (!changed) {
            // 如果没有改动的地方，跳过
            return@mapNotNull null
        }

        // User files come first, then shared files; listFiles gives null for a path that is not a
        // readable directory, and that folder then adds nothing.
        val list = mutableListOf<File>().apply {
            if (file1 != null) {
                val listFiles = file1.listFiles()
                if (listFiles != null) {
                    addAll(listFiles)
                }
            }
            val listFiles = file2.listFiles()
            if (listFiles != null) {
                addAll(listFiles)
            }
        }
        val array = Array(list.size) { i -> list[i] }
        array
    }

    init {
        viewModelScope.launch {
            // The SDK is set up off the calling thread, with the reconnect and disconnect
            // handlers, before anything else in this block runs.
            withContext(environment) { NetSDKIotApi.getInstance().initNetSdkLib(reconnect, disconnect) }
            // 注册 正常事件 回调
            INetSDK.SetDVRMessCallBack(dataCenter.normalEventCallback)
            dataCenter.run {
                refreshToBegin = false
                refreshNetDevs()
            }
        }
    }

    /**
     * Checks the local table first; only on a miss does it query the remote API, storing a
     * non-null result so the next lookup is served locally, and returning null without storing
     * anything when the API gives no data.
     */
    private suspend fun queryUserData(account: String): User? {
        val user = withContext(environment) { userDao.find(account) }
        if (user != null) return user

        val apiResult = withContext(environment) { model.getUserInfo(account) }
        return apiResult.resultData?.also {
            withContext(environment) { userDao.insert(it) }
        }
    }
}
