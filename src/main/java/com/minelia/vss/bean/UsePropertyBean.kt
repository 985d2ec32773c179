package com.minelia.vss.bean

/**
 * One entry of a property kept per channel under a name, such as the notice state of channel 0.
 */
data class UsePropertyBean(val name: String, val channel: Int, val status: String)
