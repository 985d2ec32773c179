/*
 * Base for the device kinds NetDevice and FeiyanDevice. Identity rests on equipmentId alone. The
 * shared accessors below choose a subclass field through a when over the sealed hierarchy. console
 * and the network fields are excluded from Room by @Ignore and, where marked, from Moshi.
 */
package com.minelia.vss.bean

import androidx.room.Ignore
import com.minelia.vss.R
import com.squareup.moshi.Json

sealed class Equipment(
    @Ignore val equipmentId: String,
    @Ignore @Json(ignore = true) val console: Equipment.Console? = null
) {

    /**
     * Where a device writes its trace, in the levels of android.util.Log.
     */
    interface Console {
        fun v(msg: String)
        fun d(msg: String)
        fun e(msg: String)
    }

    abstract fun contain(value: String): Boolean

    abstract val isSubItem: Boolean

    abstract val isOnline: Boolean

    abstract val isOwner: Boolean

    abstract val isGateWay: Boolean

    abstract val name: String?

    abstract suspend fun reboot(): IoTResult?

    abstract fun querySubEquipments(): List<Equipment>?

    override fun equals(other: Any?): Boolean {
        // Every other field is ignored, so two objects with the same equipmentId but different
        // names are equal; hashCode follows the same key.
        return other is Equipment && other.equipmentId == equipmentId
    }

    override fun hashCode(): Int {
        return equipmentId.hashCode()
    }

    open val catalogCover: String? get() {
        return null
    }

    /**
     * For FeiyanDevice the id is deviceName rather than equipmentId.
     */
    val deviceId
        get() = when (this) {
            is NetDevice -> equipmentId
            is FeiyanDevice -> deviceName
        }

    /**
     * NetDevice has no time zone, so this is null for it.
     */
    val zone
        get() = when (this) {
            is NetDevice -> null
            is FeiyanDevice -> timeZone
        }

    val devBindTime
        get() = when (this) {
            is NetDevice -> addTime
            is FeiyanDevice -> bindTime
        }

    /**
     * Gateways report "NVR" and everything else reports "IPC".
     */
    val product
        get() = if (isGateWay) "NVR" else "IPC"

    /**
     * A FeiyanDevice for which isOwner is true has no source label (null), while NetDevice always
     * gets one.
     */
    val from
        get() = when (this) {
            is NetDevice -> R.string.home_label_device_from1
            is FeiyanDevice -> if (isOwner) null else R.string.home_label_device_from
        }

    @Ignore
    @Json(ignore = true)
    open var mParentEquipmentId: String = equipmentId

    @Ignore
    @Json(ignore = true)
    open var mIPAddress: String? = null

    @Ignore
    @Json(ignore = true)
    open var mPort: String? = null

}
