// Stand-in for the LinkVisual media SDK's audio format (the SDK is not public).
package com.aliyun.iotx.linkvisual.media.audio

class AudioParams(val sampleRate: Int, val channels: Int, val encoding: String) {
    companion object {
        @JvmField
        val AUDIOPARAM_MONO_8K_G711A = AudioParams(8000, 1, "G711A")
    }
}
