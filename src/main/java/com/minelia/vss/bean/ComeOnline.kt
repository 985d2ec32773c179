package com.minelia.vss.bean

/**
 * Values come only from the constructor and cannot change.
 */
class ComeOnline(
    val SubDeviceState: Int,//入侵状态
    val Channel: String,//通道号
    val OnlineStatus: Int,//0表示离线,1表示在线
)
