/*
 * Common contract for starting, stopping and observing a two-way talk session, with success
 * returned as a Boolean.
 */
package com.minelia.vss.player.taker

interface ITalk {

    fun startTalk(): Boolean

    fun stopTalk(): Boolean

    fun isTalking(): Boolean

    fun setOnTalkListener(listener: OnTalkListener)

    interface OnTalkListener{
        // open success
        fun onTalkStart()
        // close success；error
        fun onTalkStop(error: String? = null)
    }
}
