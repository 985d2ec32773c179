/*
 * Chooses a talker by device type and forwards ITalk calls to it. setTalker creates at most one
 * AliTalker and one DDMSTalker and reuses them on later calls. Each one is given the stored
 * listener when it is created. For any other device type, currentTalker keeps its previous value
 * (null at first), and then every call returns false or does nothing.
 */
package com.minelia.vss.player.taker

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice

/**
 * 总调度 根据设备分发
 */
class Talker(device: Equipment) : ITalk {

    private var currentTalker: ITalk? = null

    private var mTalkStateListener: ITalk.OnTalkListener? = null
        set(value) {
            field = value
            // Only the active talker receives a new listener; an already created inactive talker
            // keeps its old one.
            currentTalker?.setOnTalkListener(value!!)
        }

    private var mTalkerV1: AliTalker? = null
    private var mTalkerV2: DDMSTalker? = null


    init {
        setTalker(device)
    }

    fun setTalker(device: Equipment) {
        if (device is FeiyanDevice) {
            if (mTalkerV1 == null) {
                mTalkerV1 = AliTalker(device)
                mTalkStateListener?.let { mTalkerV1?.setOnTalkListener(it) }
            }
            currentTalker = mTalkerV1
        } else if (device is NetDevice) {
            if (mTalkerV2 == null) {
                mTalkerV2 = DDMSTalker(device)
                mTalkStateListener?.let { mTalkerV2?.setOnTalkListener(it) }
            }
            currentTalker = mTalkerV2
        }
    }

    override fun setOnTalkListener(listener: ITalk.OnTalkListener) {
        mTalkStateListener = listener
    }

    override fun isTalking(): Boolean = currentTalker?.isTalking() ?: false

    fun release() {
        // Only the AliTalker is released here.
        mTalkerV1?.release()
    }


    override fun startTalk(): Boolean = currentTalker?.startTalk() ?: false

    override fun stopTalk(): Boolean = currentTalker?.stopTalk() ?: false
}
