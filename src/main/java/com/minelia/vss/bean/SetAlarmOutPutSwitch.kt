package com.minelia.vss.bean

/**
 * Both fields default to 0, so it can be built without arguments.
 */
class SetAlarmOutPutSwitch(
    var ChannelPushSwitch: Int = 0,
    var SetChannel: Int = 0
)
