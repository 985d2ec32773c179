package com.minelia.vss.bean

/**
 * The account's open id; as a string it is the id itself, which is how it is sent back.
 */
class OpenId(val openId: String) {
    override fun toString() = openId
}
