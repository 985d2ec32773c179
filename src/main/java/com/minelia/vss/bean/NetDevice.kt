/*
 * Stores a LAN device as a Room row in table landevice and exposes it as an Equipment. The parent
 * device holds credentials, address and channel names, and builds one child NetDevice per channel
 * through clone. Each child has a 1-based currentChannel and the id "snNo?index=n". A device
 * counts as online while its login handle is nonzero. Room does not persist the fields marked
 * @Ignore: loginHandle, currentChannel, channels and state.
 */
package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.company.NetSDK.INetSDK
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.local.StringConverter
import com.minelia.vss.utils.StringUtil

@Entity(tableName = "landevice")
@TypeConverters(StringConverter::class)
data class NetDevice(
    var snNo: String
) : Equipment(snNo, null), Cloneable {

    /**
     * This key is set when the object is created, and clone copies it. Children and the renamed
     * copy in updateName therefore share the parent's key, which is what lets update find the
     * stored row.
     */
    @PrimaryKey(autoGenerate = false)
    var addTime: Long = System.currentTimeMillis() //主键

    var devName: String = ""

    var userName: String = ""

    var password: String = ""

    var chanNo: Int = 0

    var iP: String = ""

    var port: String = ""

    var channelNames: List<String>? = null

    var pushOpened: Boolean = false

    @Ignore
    var loginHandle: Long = 0

    @Ignore
    var currentChannel: Int = 0

    @Ignore
    var channels: List<NetDevice>? = null

    /**
     * Converts the 1-based channel to 0-based and leaves the parent's 0 unchanged, so
     * currentChannel 3 gives 2 and 0 gives 0.
     */
    val currentChan get() = if (currentChannel > 0) currentChannel - 1 else currentChannel

    override val isOnline: Boolean
        get() = loginHandle != 0L

    /**
     * 是否是子项目
     */
    override val isSubItem: Boolean
        get() = currentChannel > 0

    override val name: String
        get() = devName

    override val isOwner: Boolean
        get() = true

    /**
     * True for any chanNo except 1, including the 0 that children get from querySubEquipments.
     */
    override val isGateWay: Boolean
        get() = chanNo != 1

    override var mIPAddress: String?
        get() = iP
        set(value) {
            // Assigning null is ignored, so the non-null backing field keeps its last value.
            value?.let { iP = it }
        }

    override var mPort: String?
        get() = port
        set(value) {
            value?.let { port = it }
        }

    /**
     * 查询所有通道信息
     */
    override fun querySubEquipments(): List<Equipment>? {
        // The list is built once and cached, so later changes to channelNames or loginHandle are
        // not reflected. It stays null when there are no names.
        if (channels == null) {
            if (!channelNames.isNullOrEmpty()) {
                channels = channelNames!!.mapIndexed { index, s ->
                    val child = index + 1
                    // For example, snNo "A1" with two names gives the ids "A1?index=1" and
                    // "A1?index=2".
                    val id: String = "$snNo?index=${child}"
                    clone(id, s, loginHandle, 0, child, pushOpened, null)
                }
            }
        }
        return channels
    }

    override suspend fun reboot(): IoTResult = try {
        // A false return becomes an Error, and any exception thrown by the call is also wrapped as
        // an Error.
        if (INetSDK.ControlDevice(loginHandle, 0, null, 3000))
            IoTResult.Result(data = "")
        else IoTResult.Error(IllegalArgumentException(""))
    } catch (e: Exception) {
        IoTResult.Error(e)
    }

    /**
     * Only snNo is compared, so a clone with the same number equals the original even if its other
     * fields differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetDevice) return false
        if (snNo != other.snNo) return false
        return true
    }

    override fun hashCode(): Int = snNo.hashCode()

    override fun toString(): String {
        return "NetDevice(snNo=$snNo)"
    }

    private fun createSubItem(index: Int): NetDevice {
        val child = index + 1
        val id: String = "$snNo?index=${child}"
        return clone(id, channelNames?.get(index) ?: "", loginHandle, 0, child, pushOpened, null)
    }

    /**
     * When names exist, this starts an empty list. An index inside the list updates that child;
     * any other index creates a child and appends it at the end. Without names, the state is set
     * on this device itself.
     */
    fun updateState(index: Int, state: Int) {
        if (channels == null) {
            if (!channelNames.isNullOrEmpty()) {
                channels = ArrayList(channelNames!!.size)
            }
        }
        if (channels != null) {
            (if (index in 0..channels!!.lastIndex) channels!![index] else createSubItem(index).also { (channels as MutableList<NetDevice>).add(it) }).state = state
        } else {
            this.state = state
        }
    }

    fun clone(
        no: String = snNo,
        name: String = devName,
        handle: Long = loginHandle,
        chanNum: Int = chanNo,
        index: Int = currentChannel,
        push: Boolean = pushOpened,
        channel: List<NetDevice>? = channels
    ): NetDevice {
        // channelNames is assigned by reference, so all clones share one list.
        val result = NetDevice(no)
        result.addTime = this.addTime
        result.devName = name
        result.userName = this.userName
        result.password = this.password
        result.chanNo = chanNum
        result.iP = this.iP
        result.port = this.port
        result.pushOpened = push
        result.loginHandle = handle
        result.currentChannel = index
        result.channelNames = this.channelNames
        result.channels = channel
        result.mParentEquipmentId = this.mParentEquipmentId
        result.mIPAddress = this.mIPAddress
        result.mPort = this.mPort
        result.state = state
        return result
    }

    /**
     * 是否包含字符（devName)
     */
    override fun contain(value: String): Boolean = StringUtil.clearBlocks(devName).contains(value, true)

    suspend fun unbind(netDeviceDao: NetDeviceDao): IoTResult = try {
        // Room deletes the row that matches this entity's primary key, addTime.
        netDeviceDao.delete(this@NetDevice)
        IoTResult.Result(data = "")
    } catch (e: Exception) {
        IoTResult.Error(e)
    }

    suspend fun updateName(newName: String, netDeviceDao: NetDeviceDao) {
        // Only the copy carries the new name; this instance keeps its old devName.
        val d = clone(name = newName)
        netDeviceDao.update(d)
    }

    @Deprecated(message = "暂时不使用")
    @Ignore
    var state: Int = -1

    companion object {
        /**
         * Serial number used for a placeholder device.
         */
        const val emptyId = "no id"
        @JvmStatic
        fun empty() = NetDevice(emptyId)
    }
}
