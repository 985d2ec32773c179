/*
 * Wraps the LinkVisual live intercom for a FeiyanDevice behind ITalk. The constructor builds an
 * LVLiveIntercom with mono 8 kHz G.711A audio, sets double-talk mode and attaches an inner
 * listener. startTalk and stopTalk only report whether the SDK call returned success. The talking
 * flag and the outside listener are driven by the recorder callbacks.
 */
package com.minelia.vss.player.taker

import com.aliyun.iotx.linkvisual.media.audio.AudioParams
import com.aliyun.iotx.linkvisual.media.liveintercom.LVLiveIntercom
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomCode
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener
import com.minelia.vss.R
import com.minelia.vss.bean.FeiyanDevice
import splitties.init.appCtx

/**
 * 飞燕平台对讲能力
 */
class AliTalker(var device: FeiyanDevice) : ITalk {

    private var liveIntercom: LVLiveIntercom? = null
    private var talkListener: ILVLiveIntercomListener? = null
    private var inTalkState = false
    private var mTalkStateListener: ITalk.OnTalkListener? = null

    init {
        if (liveIntercom == null)
            // A missing native library throws UnsatisfiedLinkError. Catching it leaves
            // liveIntercom null, so every later call is skipped and startTalk and stopTalk return
            // false.
            liveIntercom = try {
                LVLiveIntercom(appCtx.applicationContext, AudioParams.AUDIOPARAM_MONO_8K_G711A)
            }catch (e:UnsatisfiedLinkError){ null }
        liveIntercom?.setGainLevel(-1)
        liveIntercom?.setLiveIntercomMode(LVLiveIntercomMode.DoubleTalk)
        talkListener = AliTalkerListener()
        liveIntercom?.setLiveIntercomListener(talkListener)
    }

    override fun isTalking(): Boolean = inTalkState

    fun release() {
        liveIntercom?.release()
    }

    override fun setOnTalkListener(listener: ITalk.OnTalkListener) {
        mTalkStateListener = listener
    }

    /**
     * The session is opened with the parent equipment id, not the device's own id.
     */
    override fun startTalk(): Boolean =
        liveIntercom?.start(device.mParentEquipmentId) == LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS

    override fun stopTalk(): Boolean =
        liveIntercom?.stop() == LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS

    inner class AliTalkerListener : ILVLiveIntercomListener {
        override fun onRecorderStart() {
            // The flag follows recorder callbacks, so isTalking stays false until recording has
            // actually begun, even after startTalk returned true.
            inTalkState = true
            mTalkStateListener?.onTalkStart()
        }

        override fun onRecorderVolume(volume: Int) {}
        override fun onRecorderEnd() {
            inTalkState = false
            mTalkStateListener?.onTalkStop()
        }

        override fun onTalkReady() {}
        override fun onError(error: LVLiveIntercomError) {
            inTalkState = false
            // Falls back to a string resource when the error carries no message.
            mTalkStateListener?.onTalkStop(error.localizedMessage ?: appCtx.getString(R.string.device_no_available))
        }
    }
}
