/*
 * Runs two-way audio with a NetDevice, using NetSDK for the device session and PlaySDK for local
 * playback and mic capture. startTalk writes the audio format into mTalkFormatList, configures the
 * device and opens a talk handle. startAudioRecord then plays incoming device audio on port nPort
 * and opens mic capture with that same format. Incoming audio reaches the play port through
 * AudioDataCallBack. Captured mic buffers go through AudioRecordCallback, which adds an 8-byte
 * header and sends them on the talk handle. A nonzero mTalkHandle is the talking state.
 */
package com.minelia.vss.player.taker

import android.view.Surface
import com.company.NetSDK.CB_pfAudioDataCallBack
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_TALK_TRANSFER_PARAM
import com.company.NetSDK.SDKDEV_TALKFORMAT_LIST
import com.company.PlaySDK.IPlaySDK
import com.company.PlaySDK.IPlaySDKCallBack
import com.minelia.vss.bean.NetDevice

/**
 * NetSDK 设备对讲能力
 */
class DDMSTalker(var device: NetDevice) : ITalk {

    /**
     * Zero means no open session; isTalking and stopTalk both test it.
     */
    private var mTalkHandle: Long = 0//对讲句柄
    private var mTalkFormatList = SDKDEV_TALKFORMAT_LIST() //对讲音频格式列表
    private var AudioDataCB: CB_pfAudioDataCallBack? = AudioDataCallBack()
    private var nPort = 99
    private var RecordCB : IPlaySDKCallBack.pCallFunction? = AudioRecordCallback()
    private var mOpenAudioRecord = false
    private var mTalkStateListener: ITalk.OnTalkListener? = null


    /**
     * Example: a 320-byte buffer gives 328 bytes. Byte 6 is 0x40 and byte 7 is 0x01, because 320
     * is 0x140. Only the low 16 bits of the length are stored.
     */
    private fun createAudioRecord(dataBuff: ByteArray): ByteArray {
        //封包：8 字节头 + 音频数据
        val nLength = dataBuff.size
        val nSendSize = nLength + 8
        val bySend = ByteArray(nSendSize)
        bySend[0] = 0x0
        bySend[1] = 0x0
        bySend[2] = 0x1
        bySend[3] = 0xF0.toByte()
        bySend[4] = 0xC.toByte()
        bySend[5] = 0x2
        bySend[6] = (nLength and 0xFF).toByte()  //低八位
        bySend[7] = (nLength shr 8).toByte()     //高八位
        System.arraycopy(dataBuff, 0, bySend, 8, dataBuff.size)
        return bySend
    }

    /**
     * This reads the format from mTalkFormatList.type[0], so it must run after startTalk has
     * filled it in. On failure, the steps already taken are undone in reverse order and false is
     * returned. If the stream never opened, there is nothing to close.
     */
    private fun startAudioRecord(): Boolean {
        var bResult = false
        var OutBuff =
            IPlaySDK.PLAYOpenStream(nPort, null, 0, 1024 * 1024)
        if (0 != OutBuff) {
            OutBuff = IPlaySDK.PLAYPlay(nPort, null as Surface?)
            if (0 != OutBuff) {
                OutBuff = IPlaySDK.PLAYPlaySoundShare(nPort)
                OutBuff = IPlaySDK.PLAYOpenAudioRecord(
                    RecordCB,
                    mTalkFormatList.type.get(0).nAudioBit,
                    mTalkFormatList.type.get(0).dwSampleRate,
                    320,
                    0
                )
                if (0 != OutBuff) {
                    bResult = true
                } else {
                    OutBuff = IPlaySDK.PLAYStopSoundShare(nPort)
                    OutBuff = IPlaySDK.PLAYStop(nPort)
                    OutBuff = IPlaySDK.PLAYCloseStream(nPort)
                }
            } else {
                OutBuff = IPlaySDK.PLAYCloseStream(nPort)
            }
        }
        return bResult
    }

    private fun stopAudioRecord() {
        mOpenAudioRecord = false

        // Mic capture is closed first, so the record callback stops sending before the stream is
        // torn down.
        var OutBuff = IPlaySDK.PLAYCloseAudioRecord()

        OutBuff = IPlaySDK.PLAYStop(nPort)

        OutBuff = IPlaySDK.PLAYStopSoundShare(nPort)

        OutBuff = IPlaySDK.PLAYCloseStream(nPort)
    }

    /**
     * 开始对讲
     */
    override fun startTalk(): Boolean {
        // Fixed format: 8000 Hz, 16-bit samples and a packet period of 25. startAudioRecord later
        // opens capture with the same rate and bit depth.
        val nWaveFormset = 1
        val nSampleRate = 8000
        val nSampleBit = 16
        val nPacketPeriod = 25
        mTalkFormatList.type[0].encodeType = nWaveFormset
        mTalkFormatList.type[0].dwSampleRate = nSampleRate
        mTalkFormatList.type[0].nAudioBit = nSampleBit
        mTalkFormatList.type[0].nPacketPeriod = nPacketPeriod
        val btemp = INetSDK.SetDeviceMode(
            device.loginHandle,
            2,
            mTalkFormatList.type[0]
        )
        if (btemp) {
            val pTransParam = NET_TALK_TRANSFER_PARAM()
            pTransParam.bTransfer = false
            // The second device setting, type 11, disables talk transfer. If it fails, no talk
            // handle is opened.
            val bTemp = INetSDK.SetDeviceMode(
                device.loginHandle,
                11,
                pTransParam
            )
            if (bTemp) {
                // The port is set before StartTalkEx, because AudioDataCallBack may start feeding
                // nPort as soon as the handle exists.
                nPort = 99
                mTalkHandle = INetSDK.StartTalkEx(device.loginHandle, AudioDataCB)
                if (isTalking()) {
                    if (startAudioRecord()) {
                        mOpenAudioRecord = true
                        mTalkStateListener?.onTalkStart()
                        return true
                    } else {
                        // Mic capture failed, so the device talk is stopped and no start is
                        // reported. As in stopTalk, a handle that fails to stop is kept.
                        if (INetSDK.StopTalkEx(mTalkHandle))
                            mTalkHandle = 0L
                    }
                }
            }
        }
        return false
    }

    /**
     * 结束对讲
     */
    override fun stopTalk(): Boolean {
        // Capture is stopped before the device session. If StopTalkEx fails, the handle is kept,
        // false is returned and the listener is not told. With no session open, this still reports
        // a stop and returns true.
        if (mOpenAudioRecord)
            stopAudioRecord()
        if (0L != mTalkHandle) {
            if (INetSDK.StopTalkEx(mTalkHandle))
                mTalkHandle = 0L
            else
                return false
        }
        mTalkStateListener?.onTalkStop()
        return true
    }

    override fun isTalking(): Boolean = mTalkHandle != 0L

    override fun setOnTalkListener(listener: ITalk.OnTalkListener) {
        mTalkStateListener = listener
    }

    inner class AudioDataCallBack : CB_pfAudioDataCallBack {
        override fun invoke(lTalkHandle: Long, pDataBuf: ByteArray, byAudioFlag: Byte) {
            // Only data from the current handle with flag 1 is fed to the play port; other calls
            // are ignored.
            if (mTalkHandle == lTalkHandle && byAudioFlag.toInt() == 1) {
                IPlaySDK.PLAYInputData(nPort, pDataBuf, pDataBuf.size)
            }
        }
    }

    inner class AudioRecordCallback : IPlaySDKCallBack.pCallFunction {

        /**
         * nBufferLen is ignored and the whole array is framed. A null buffer throws on the
         * non-null assertion, and the catch silently drops that buffer.
         */
        override fun invoke(pDataBuffer: ByteArray?, nBufferLen: Int, pUserData: Long) {
            try {
                val bySend = createAudioRecord(pDataBuffer!!)
                INetSDK.TalkSendData(mTalkHandle, bySend)
                bySend.size
            } catch (e: Exception) {

            }
        }
    }
}
