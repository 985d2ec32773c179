/*
 * Sets arm state through NetSDKIotApi using the equipment's login handle; the cast requires a
 * NetDevice.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.remote.iot.NetSDKIotApi

fun setLinkageArmState(equipment: Equipment, state: Boolean) =
    NetSDKIotApi.getInstance().setArmState((equipment as NetDevice).loginHandle, state)
