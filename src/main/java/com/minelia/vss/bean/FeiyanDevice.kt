/*
 * Models a cloud camera or gateway device that Moshi reads from JSON, and exposes its remote
 * operations as flows built on LinkVisualAPI.instance.sendRequest. setDeviceInfo is the main
 * refresh path. For a device that is not a sub-device it combines status, the property description
 * and the locally stored alias. Assigning desc then spreads that description into linkage caps,
 * address, port, time zone and a per-channel map. addChild reads that map to name child channels,
 * link them to this parent and flag an offline child under an online gateway, which up2line acts
 * on.
 */
package com.minelia.vss.bean

import com.minelia.vss.local.AliasDao
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.StringUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray

@JsonClass(generateAdapter = true)
data class FeiyanDevice(val iotId: String, val deviceName: String) : Equipment(iotId),
    Cloneable {
    /**
     * Status values written to and compared against entries of the disableLinkageCap property by
     * the alarm push methods.
     */
    companion object {
        //通知推送cap
        const val NoticeEnable = "MESSAGE_AND_NOTICE"
        const val NoticeUnable = "NONE"
    }


    var identityId: String? = null

    var identityAlias: String? = null

    var categoryName: String? = null

    var categoryKey: String? = null
    var categoryImage: String? = null

    var productKey: String? = null

    var productName: String? = null

    var productImage: String? = null

    //设备类型 DEVICE-设备；GATEWAY-网关
    var nodeType: String? = null

    //是否是边端网关
    var isEdgeGateway = false

    //设备状态 1-在线
    var status = 0

    // 0-分享设备 1-自有设备
    var owned = 0

    //是否是子设备 true-是
    var subDevice = false

    //子设备名称
    @Json(ignore = true)
    var subDeviceName: String? = null

    /**
     * Filled by addChild from the parent's channel description; isOnline treats 1 as online.
     */
    @Json(ignore = true)
    var subDeviceState = 0

    var netType: String? = null

    var gmtModified: Long = 0

    //设备所属的类型
    var thingType: String? = null

    var bindTime: Long = 0

    //子设备列表
    @Json(ignore = true)
    var subDevices: MutableList<FeiyanDevice>? = null

    var nickName: String? = null

    /**
     * Both names stay null until addChild (channel name) or setDeviceInfo (alias) fills them.
     */
    override val name get() = if (subDevice) subDeviceName else nickName

    override val catalogCover: String? get() = categoryImage

    override val isSubItem: Boolean get() = subDevice

    override val isGateWay get() = nodeType == "GATEWAY"

    override fun querySubEquipments(): List<Equipment>? = subDevices

    override val isOwner get() = owned == 1

    override val isOnline: Boolean get() {
        // A sub-device needs both its own status and the channel state from the parent's
        // description to be 1; status 1 with subDeviceState 0 reads offline.
        return if (subDevice) status == 1 && subDeviceState == 1 else status == 1
    }

    override fun contain(value: String): Boolean {
        // Matches case-insensitively after StringUtil.clearBlocks, trying sub-device name, alias
        // and product name in that order and returning on the first hit; null names are skipped,
        // so a device with all three null never matches.
        if (subDeviceName?.let { StringUtil.clearBlocks(it) }?.contains(value, true) == true) return true

        if (nickName?.let { StringUtil.clearBlocks(it) }?.contains(value, true) == true) return true

        if (productName?.let { StringUtil.clearBlocks(it) }?.contains(value, true) == true) return true

        return false
    }

    @Json(ignore = true)
    var desc: DeviceDesc? = null
        set(value) {
            // Setting null clears only the stored description; the derived fields below keep their
            // earlier values.
            field = value
            value?.apply {
                // The channel 0 entry is the device's own linkage cap, positive channels form the
                // per-channel list, and negative channels land in neither.
                linkageCap = value.disableLinkageCap?.value?.firstOrNull { it.channel == 0 }?.cap
                linkageCaps = value.disableLinkageCap?.value?.filter { it.channel > 0 }
                mIPAddress = value.iPAddress?.value
                mPort = ipPort?.value
                timeZone = value.devTimeZone?.value
                // Keyed by subDeviceChannel, which addChild looks up with the child's deviceName;
                // with duplicate keys the last entry wins.
                subDeviceDesc = value.subDeviceInfo?.value?.associateBy { it.subDeviceChannel }
            }


        }

    @Json(ignore = true)
    var linkageCap: Int? = null

    @Json(ignore = true)
    var linkageCaps: List<DeviceDesc.LinkageCap>? = null

    @Json(ignore = true)
    private var subDeviceDesc: Map<String, DeviceDesc.SubDevice>? = null

    @Json(ignore = true)
    var timeZone: String? = null

    /**
     * Set only by addChild and read by up2line.
     */
    @Json(ignore = true)
    private var subChannelOffline: Boolean = false/*在线网关下存在离线的子设备*/

    /**
     * Parses the raw property JSON with the caller's adapter; a response without data throws its
     * error, and catch rethrows so the failure reaches the collector of setDeviceInfo.
     */
    private fun queryProperties(adapter: JsonAdapter<DeviceDesc>) = LinkVisualAPI.instance.run {
        sendRequest {
            queryDeviceProperties(it) {
                this.iotId = this@FeiyanDevice.iotId
            }
        }.map { result ->
            result.data?.let { adapter.fromJson(it) } ?: throw result.error!!
        }.catch {
            throw it
        }
    }

    /**
     * 按时间查询设备的图片
     */
    private fun queryPicByTime() = LinkVisualAPI.instance.run {
        sendRequest {
            queryDevicePropsHis(it) {
                iotId = this@FeiyanDevice.iotId
                identifier = "MediaInfo"
                groupId = "Vss"
                pageConfig = IotQuery.PageConfig()
                // The window starts 1000 * 3600 * 24 = 86,400,000 ms, or 24 hours, before now.
                timeConfig = IotQuery.TimeConfig(500, System.currentTimeMillis() - 1000 * 3600 * 24)
            }
        }.map { result ->
            console?.v("queryPicByTime result -> $result")
            result.data?.let {
                val array = JSONArray(it)
                // Only the first array element is kept, as a string; an empty array makes the
                // indexed get throw.
                array[0].toString()
            } ?: run { throw result.error!! }
        }.catch {
            console?.e("queryLastPicByTime: $it")
            throw it
        }
    }

    /**
     * 按设备id查询设备的图片
     */
    fun queryPicById() = LinkVisualAPI.instance.run {
        // Requests a play ticket for this device and emits the response data; missing data throws
        // the response error, which is logged and rethrown.
        sendRequest {
            queryPlayTicket(it) {
                iotId = this@FeiyanDevice.iotId
            }
        }.onEach {
            console?.v("queryPicById.onEach $it")
        }.map { result ->
            result.data ?: throw result.error!!
        }.catch {
            console?.e("queryLastPicById: $it")
            throw it
        }
    }

    /**
     * 获取设备通知推送开关状态
     * @return true 开，false 关
     */
    fun getAlarmPushState() = LinkVisualAPI.instance.run {
        sendRequest {
            queryDeviceProperties(it) {
                this.iotId = this@FeiyanDevice.iotId
                this.params = listOf(
                    "disableLinkageCap"
                )
            }
        }.map { result ->
            result.data?.let { result ->
                val adapter = Moshi.Builder().build()
                    .adapter(PushAlarm::class.java)
                // Push counts as on when any entry's status equals NoticeEnable; a null parse
                // result throws here and is logged and rethrown by catch.
                adapter.run { fromJson(result)!!.data.any { NoticeEnable == it.status } }
            } ?: run { throw result.error!! }
        }.catch {
            console?.e("get alarm push result: $it")
            throw it
        }
    }

    /**
     * 设置设备通知推送开关
     * @param open true 开，false 关
     */
    fun setAlarmPushState(open: Boolean): Flow<Boolean> {
        // Writes the status to channel 0 of disableLinkageCap; the flow emits true only when the
        // response code is 200.
        val status = if (open) NoticeEnable else NoticeUnable
        return LinkVisualAPI.instance.run {
            sendRequest {
                setPropUseNameSpace(it) {
                    this.iotId = this@FeiyanDevice.iotId
                    this.targets = mutableListOf(
                        UsePropertyBean(
                            "disableLinkageCap",
                            0,
                            status = status
                        )
                    )
                }
            }.map {
                console?.v("setAlarmPush $it")
                it.code == 200
            }.catch {
                console?.e("set alarm push result: $it")
                throw it
            }
        }
    }

    /**
     * 查询当前用户为该设备设置的别名
     */
    private fun queryDeviceAlias(userId: String?, aliasDao: AliasDao) =
        flow {
            // Emits the stored alias only when its userId matches the requested one, and null
            // otherwise. DAO failures also become null, so combine in setDeviceInfo still receives
            // a value.
            kotlin.runCatching {
                aliasDao.find(iotId, userId)?.let {
                    if (userId == it.userId) {
                        emit(it)
                    } else {
                        emit(null)
                    }
                } ?: run {
                    emit(null)
                }
            }.getOrElse {
                emit(null)
            }
        }.catch {
            emit(null)
        }

    fun queryStatus() = LinkVisualAPI.instance.run {
        sendRequest {
            queryStatus(it) {
                this.iotId = this@FeiyanDevice.iotId
            }
        }.map { result ->
            console?.d("queryStatus $result")
            // Missing data maps to -1, which isOnline, comparing against 1, reads as offline.
            result.data?.toInt() ?: -1
        }.catch {
            throw it
        }
    }

    suspend fun updateName(newName: String, userId: String?, aliasDao: AliasDao) {
        // Only the alias row is written; nickName changes when setDeviceInfo next reads the alias
        // back.
        aliasDao.insert(DeviceAlias(newName, userId, iotId))
    }

    override suspend fun reboot(): IoTResult = LinkVisualAPI.instance.run {
        // Exceptions are turned into IoTResult.Error instead of being thrown.
        try {
            sendRequest2 {
                invokeThingService(it) {
                    this.iotId = this@FeiyanDevice.iotId
                    this.identifier = "reboot"
                }
            }
        } catch (e: Exception) {
            IoTResult.Error(e)
        }
    }

    /**
     * 按通道的在线状态 更新网关的在线状态
     */
    fun up2line(): Flow<IoTResult> = if (subChannelOffline) LinkVisualAPI.instance.run {
        sendRequest {
            invokeThingService(it) {
                this.iotId = this@FeiyanDevice.iotId
                this.identifier = "up2line"
            }
        }
    } else emptyFlow()

    fun setDeviceInfo(userId: String?, aliasDao: AliasDao, adapter: JsonAdapter<DeviceDesc>): Flow<FeiyanDevice> =
        if (subDevice) queryStatus().map { status ->
            this.status = status
            this
        } else combine(
            queryStatus(),
            queryProperties(adapter),
            queryDeviceAlias(userId, aliasDao)
        ) { status, desc, alias ->
            this@FeiyanDevice.desc = desc
            this.status = status
            nickName = alias?.alias
            return@combine this
        }

    suspend fun unbind(): IoTResult = LinkVisualAPI.instance.run {
        // Unlike reboot, exceptions from the request reach the caller.
        sendRequest2 {
            unbindDevice(it) {
                deviceList = listOf(iotId)
            }
        }
    }

    public override fun clone() = super.clone()

    fun clone(
        name: String? = nickName,
        channel: MutableList<FeiyanDevice>? = subDevices
    ): FeiyanDevice? = try {
        (super.clone() as FeiyanDevice).apply {
            nickName = name
            subDevices = channel
        }
    } catch (e: CloneNotSupportedException) {
        null
    }

    /**
     * Only iotId and deviceName count, so copies differing in status, alias or children compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FeiyanDevice) return false

        if (iotId != other.iotId) return false
        if (deviceName != other.deviceName) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two fields with the usual 31 multiplier, keeping hashCode consistent
        // with equals.
        var result = iotId.hashCode()
        result = 31 * result + deviceName.hashCode()
        return result
    }

    override fun toString(): String {
        return "FeiyanDevice(iotId=$iotId, deviceName=$deviceName)"
    }

    fun addChild(feiyanDevice: FeiyanDevice): Unit {
        // Looks up channel info by the child's deviceName; with no desc or no match, the child's
        // name and state stay unchanged.
        subDeviceDesc?.takeIf { it.containsKey(feiyanDevice.deviceName) }?.get(feiyanDevice.deviceName).apply {
            this?.apply {
                feiyanDevice.subDeviceName = subDeviceName
                feiyanDevice.subDeviceState = subDeviceState
            }
        }
        feiyanDevice.mParentEquipmentId = iotId
        // Creates the list on the first child; there is no duplicate check, so adding the same
        // child twice lists it twice.
        subDevices?.add(feiyanDevice) ?: run {
            subDevices = mutableListOf(feiyanDevice)
        }
        // For example, parent status 1 with child status 0 sets the flag that lets up2line send
        // its request.
        if (status == 1 && feiyanDevice.status != 1) {
            subChannelOffline = true
        }
    }
}
