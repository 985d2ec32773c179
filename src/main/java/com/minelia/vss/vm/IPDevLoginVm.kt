/*
 * Adds an IP network device by logging in through the vendor SDK, resolving its serial number,
 * reading per-channel names and storing the result in the local database. loginAsync drives the
 * flow on viewModelScope and runs blocking SDK and DAO calls on the injected environment context.
 * login and searchByIP share mDeviceInfo, so login must run first. The outcome is published as a
 * single Boolean on login, and mErrorCode keeps the SDK's last error code after a failed login or
 * search.
 */
package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.company.NetSDK.AV_CFG_ChannelName
import com.company.NetSDK.DEVICE_IP_SEARCH_INFO
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_DEVICEINFO_Ex
import com.company.NetSDK.NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY
import com.company.NetSDK.NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.remote.iot.NetSDKIotApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class IPDevLoginVm @Inject constructor(database: AppDatabase) : ViewModel() {
    @Inject
    lateinit var dataCenter: EquipmentCenter

    @Inject
    lateinit var environment: CoroutineContext

    /**
     * Set by login even when the login fails. searchByIP's callback writes the found serial number
     * into it.
     */
    private var mDeviceInfo: NET_DEVICEINFO_Ex? = null
    var mErrorCode = 0

    /**
     * No replay or buffer, so emit suspends until current collectors take the value, and a result
     * emitted with no collector is dropped.
     */
    private val _login = MutableSharedFlow<Boolean>()
    val login: SharedFlow<Boolean> get() = _login
    /**
     * Returns null for zero or one channel. Otherwise it starts one parallel request per channel
     * index, and a failed request yields "IPC". awaitAll keeps index order, so chanNum 3 gives
     * three names for channels 0, 1 and 2.
     */
    private suspend fun getChannelName(loginHandle: Long, chanNum: Int): List<String>? {
        return when {
            chanNum > 1 -> {
                val api = NetSDKIotApi.getInstance()
                val deferredList = ArrayList<Deferred<String>>(chanNum)
                for (i in 0 until chanNum) {
                    deferredList.add(viewModelScope.async {
                        withContext(environment) {
                            val channelName = AV_CFG_ChannelName()
                            if (api.GetDevConfig("ChannelTitle", channelName, loginHandle, i, 2 * 1024)) {
                                NetSDKIotApi.toString(channelName.szName)
                            } else {
                                "IPC"
                            }
                        }
                    })
                }
                deferredList.awaitAll()
            }
            else -> null
        }
    }

    /**
     * Precondition: login has set mDeviceInfo, because the result callback stores the found serial
     * number there. The bytes are copied into the first IP slot, and nIpNum 1 limits the search to
     * that slot.
     */
    internal fun searchByIP(address: String): Boolean {
        val searchInfo = DEVICE_IP_SEARCH_INFO().apply {
            nIpNum = 1
            address.toByteArray()
                .let { System.arraycopy(it, 0, szIP[0], 0, it.size) }
        }
        if (!INetSDK.SearchDevicesByIPs(searchInfo, {
                mDeviceInfo!!.sSerialNumber = it.szSerialNo
            }, 10_000)) {
            mErrorCode = INetSDK.GetLastError()
            return false
        }
        return true
    }

    /**
     * Returns the SDK handle, and 0 means failure. Each string is copied byte-for-byte into the
     * request's fixed arrays. port.toInt() throws on non-numeric text, and loginAsync catches that
     * while its handle is still 0.
     */
    fun login(address: String, port: String, username: String, password: String): Long {
        val stuIn = NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY().apply {
            address.toByteArray()
                .let { System.arraycopy(it, 0, szIP, 0, it.size) }
            nPort = port.toInt()
            username.toByteArray()
                .let { System.arraycopy(it, 0, szUserName, 0, it.size) }
            password.toByteArray()
                .let { System.arraycopy(it, 0, szPassword, 0, it.size) }
            emSpecCap = 0
        }
        val stuOut = NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY()
        return INetSDK.LoginWithHighLevelSecurity(stuIn, stuOut).also {
            if (0L == it) {
                mErrorCode = INetSDK.GetLastError()
            }
            mDeviceInfo = stuOut.stuDeviceInfo
        }
    }

    /**
     * Picks the serial number in this order: the caller's serialNum, then a non-blank serial from
     * the login response, then an IP search. Every failure path logs out any open handle and emits
     * false.
     */
    fun loginAsync(serialNum: String?, devName: String,address: String, port: String, username: String, password: String) {
        viewModelScope.launch {
            var loginHandle = 0L
            try {
                loginHandle = withContext(environment) {
                    login(address, port, username, password)
                }
                val deviceInfo = mDeviceInfo
                if (0L == loginHandle || deviceInfo == null) {
                    _login.emit(false)
                    return@launch
                }
                // Without a serial number from the login response, search the device by IP to obtain it
                val sn = serialNum
                    ?: deviceInfo.sSerialNumber.let { snBytes ->
                        NetSDKIotApi.toString(snBytes)
                            .takeIf { it.isNotBlank() }
                            ?: withContext(environment) { searchByIP(address) }.let { searched ->
                            if (searched) {
                                NetSDKIotApi.toString(mDeviceInfo!!.sSerialNumber)
                            } else {
                                null
                            }
                        }
                    }
                // Without a serial number the device cannot be keyed, so the session is closed
                // before reporting failure.
                if (sn.isNullOrBlank()) {
                    withContext(environment) { INetSDK.Logout(loginHandle) }
                    _login.emit(false)
                    return@launch
                }
                // Channel names are read with the still-open login handle, before the device is
                // stored.
                val netDevice = NetDevice(sn).apply {
                    this.devName=devName
                    this.userName = username
                    this.password = password
                    this.chanNo = deviceInfo.nChanNum
                    this.iP = address
                    this.port = port
                    this.channelNames = getChannelName(loginHandle, chanNo)
                }
                withContext(environment) { deviceDao.insert(netDevice) }
                // Set before refreshNetDevs so the refresh sees the flag.
                dataCenter.refreshToBegin = true
                dataCenter.refreshNetDevs()
                _login.emit(true)
            } catch (e: Exception) {
                if (0L != loginHandle) {
                    // NonCancellable lets the logout finish even when the caught exception is a
                    // cancellation.
                    withContext(NonCancellable + environment) { INetSDK.Logout(loginHandle) }
                }
                _login.emit(false)
            }
        }
    }



    /**
     * Obtained once from the injected database when the view model is built.
     */
    internal val deviceDao: NetDeviceDao = database.netDeviceDao()
}
