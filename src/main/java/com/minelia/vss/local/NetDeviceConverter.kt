/*
 * Room type converter that stores a NetDevice list as one JSON string with fastjson and parses it
 * back.
 */
package com.minelia.vss.local

import androidx.room.TypeConverter
import com.alibaba.fastjson.JSON
import com.minelia.vss.bean.NetDevice

class NetDeviceConverter {

    @TypeConverter
    fun deviceToString(value: List<NetDevice>?): String? = JSON.toJSONString(value)


    @TypeConverter
    fun stringToDevice(value: String?): List<NetDevice>? = JSON.parseArray(value, NetDevice::class.java)

}
