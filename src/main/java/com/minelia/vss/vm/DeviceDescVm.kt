/*
 * Backs a device detail screen: it finds the current device by matching the "argument1"
 * saved-state value against the equipment center's device list, then branches each action on
 * whether that device is a NetDevice or a FeiyanDevice. Every load or set runs in viewModelScope,
 * with blocking work moved onto the injected environment context. Results go out through private
 * MutableSharedFlows, each exposed as a read-only SharedFlow. Notice, linkage and child-linkage
 * states replay their latest value to late collectors, while reboot and linkage-set results are
 * one-shot events.
 */
package com.minelia.vss.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LinkageState
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设备管理viewModel
 */
@HiltViewModel
class DeviceDescVm @Inject constructor(
    moshi: Moshi,
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
    internal val environment: CoroutineContext
) : ViewModel() {

    /**
     * Filled by field injection after the constructor runs, so init must not touch it; only
     * setNotice reads it.
     */
    @Inject
    lateinit var database: AppDatabase

    /**
     * Created from the database on the first NetDevice setNotice call and reused after that.
     */
    internal var netDevDao: NetDeviceDao? = null

    // 当前设备id
    private val currentId: String? = stateHandle["argument1"]

    /** 当前设备 */
    val currentDevice: Equipment? =
        dataCenter.devices.value?.firstOrNull { it.equipmentId == currentId }

    // 联动状态解析器
    internal val linkageAdapter: JsonAdapter<List<LinkageState>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LinkageState::class.java))

    // 重启设备事件
    internal val _reboot = MutableSharedFlow<IoTResult>()
    // 消息通知设置
    internal val _notice = MutableSharedFlow<Pair<String, Boolean>>(replay = 1)
    // 联动记录事件
    internal val _linkage = MutableSharedFlow<Boolean>(replay = 1)
    // 子设备联动记录事件
    internal val _childLinkage = MutableSharedFlow<List<LinkageState>>(replay =1)
    // 联动设置返回
    internal val _linkageSet = MutableSharedFlow<Boolean>()

    /**
     * This block must stay below the flow fields. Initializers run in declaration order, and
     * viewModelScope can start these coroutines before the constructor returns.
     */
    init {
        loadNotice()
        loadLinkage()
    }

    /**
     * 上报联动设置
     */
    val linkage: SharedFlow<Boolean> = _linkage

    /**
     * 消息推送状态
     */
    val notice: SharedFlow<Pair<String, Boolean>> = _notice

    /**
     * 子设备联动状态
     */
    val childLinkage: SharedFlow<List<LinkageState>> = _childLinkage

    /**
     * 是否设置联动成功
     */
    val linkageSet: SharedFlow<Boolean> = _linkageSet

    /**
     * 重启事件
     */
    val reboot: SharedFlow<IoTResult> = _reboot

    /**
     * 向飞燕设备提交联动设置，返回解析后的联动状态
     */
    internal suspend fun setFeiyanLinkage(iotId: String, param: List<Map<String, Int>>): Flow<List<LinkageState>> {
        // The lambda's argument is passed to setARMState as its last parameter.
        val flow = LinkVisualAPI.instance.sendRequest {
            LinkVisualAPI.instance.setARMState(iotId, param, it)
        }
        // A parse error and a request error both become an empty list, so callers never see an
        // exception.
        return LinkageMappedFlow(flow, this)
            .catch { emit(emptyList()) }
    }

    /**
     * 设置联动
     */
    fun setLinkage(state: Boolean, subDevice: FeiyanDevice? = null, total: Boolean = false) {
        // currentDevice is resolved once at construction. If the device list was null or had no
        // match, every action here does nothing.
        val device = currentDevice ?: return
        if (device is NetDevice) {
            viewModelScope.launch {
                val result = withContext(environment) {
                    setLinkageArmState(device, state)
                }
                // Because _linkage replays, emitting the opposite value makes any bound switch
                // snap back. For example, a failed request with state=true emits false.
                if (!result) {
                    // 如果设置失败，将开关 恢复至原样
                    _linkage.emit(!state)
                }
                // The result is emitted whether it succeeded or failed. With no replay, it is lost
                // if nothing is collecting at that moment.
                _linkageSet.emit(result)
            }
        } else if (device is FeiyanDevice) {
            viewModelScope.launch {
                // The request carries Channel/Enable entries, as the device reports them.
                deviceDescVmSetLinkage(total, device, subDevice, state)
            }
        }
    }

    /**
     * 设置消息推送
     */
    fun setNotice(open: Boolean, device: FeiyanDevice? = null) {
        val current = currentDevice ?: return
        if (current is NetDevice) {
            viewModelScope.launch {
                // The DAO is fetched lazily because the injected database is not ready during
                // init.
                if (netDevDao == null) {
                    netDevDao = database.netDeviceDao()
                }
                // The in-memory device is changed before the update, so it keeps the new value
                // even if persisting fails.
                current.pushOpened = open
                withContext(environment) {
                    netDevDao?.update(current)
                }
                _notice.emit(Pair(current.equipmentId, open))
            }
        } else if (current is FeiyanDevice) {
            // The device argument lets a caller target another Feiyan device, such as a
            // sub-device. Otherwise the current one is used.
            setFeiyanDevNotice(device ?: current, open)
        }
    }

    /**
     * 解绑设备
     */
    fun unbound() {
        val device = currentDevice ?: return
        // The unbind, like the rename below, is handed to the equipment center. This ViewModel
        // emits nothing for it.
        dataCenter.unbound(device)
    }

    /**
     * 修改设备昵称
     */
    fun updateName(newName: String) {
        val device = currentDevice ?: return
        dataCenter.updateDeviceName(device, newName)
    }

    /**
     * 获取联动设置
     */
    private fun loadLinkage() {
        val device = currentDevice ?: return
        if (device is NetDevice) {
            viewModelScope.launch {
                val state = withContext(environment) {
                    ArmStateQuery(device).run()
                }
                _linkage.emit(state)
            }
        } else if (device is FeiyanDevice) {
            viewModelScope.launch { collectLinkage(device, this@DeviceDescVm) }
        }
    }

    /**
     * 获取消息推送状态
     */
    private fun loadNotice() {
        val device = currentDevice ?: return
        if (device is NetDevice) {
            viewModelScope.launch {
                // For a NetDevice, the notice state comes from the locally held pushOpened flag,
                // with no remote query.
                _notice.emit(Pair(device.equipmentId, device.pushOpened))
            }
        } else if (device is FeiyanDevice) {
            getFeiyanDevNotice(device)
        }
    }

    /**
     * 获取飞燕设备的消息推送
     */
    private fun getFeiyanDevNotice(device: FeiyanDevice) {
        // 查询失败时视为未开启
        viewModelScope.launch { FeiyanDevNoticeCollector(device, this@DeviceDescVm).run() }
    }

    /**
     * 设置飞燕设备的消息推送
     */
    private fun setFeiyanDevNotice(device: FeiyanDevice, open: Boolean) {
        // _notice and the environment context are passed explicitly, so the emission lands on the
        // same replaying notice flow.
        viewModelScope.launch { runFeiyanDevNotice(device, open, _notice, environment) }
    }

    /**
     * 重启设备
     */
    fun reboot() {
        // Unlike the other actions, this one does not check currentDevice before launching.
        viewModelScope.launch {
            val result = withContext(environment) {
                rebootResult(this@DeviceDescVm)
            }
            // A reboot result is a one-shot event with no replay, so only active collectors
            // receive it.
            _reboot.emit(result)
        }
    }
}
