/*
 * Mutable pair holding a channel push switch value and the channel it applies to.
 */
package com.minelia.vss.bean

class SetAlarmOutPutSwitch(
    var channelPushSwitch: Int = 0,
    var setChannel: Int = 0
)
