// Stand-in for the LinkVisual media SDK's player types (the SDK is not public).
package com.aliyun.iotx.linkvisual.media.player.bean

/**
 * Enums and value holders; of the enums only LVVideoRotationMode carries a value, the angle in its
 * name.
 */
enum class LVPlayerState { STATE_IDLE, STATE_BUFFERING, STATE_READY, STATE_ENDED }

enum class LVPlayerCode { LV_PLAYER_SUCCESS, LV_PLAYER_ERROR_INVALID_OPERATION }

enum class LVDecoderStrategy { LV_DECODER_STRATEGY_HARDWARE_FIRST, LV_DECODER_STRATEGY_FORCE_SOFT }

enum class LVStreamType { LV_STREAM_TYPE_MAJOR, LV_STREAM_TYPE_MINOR }

enum class LVVideoRotationMode(val value: Int) {
    LV_VIDEO_ROTATE_0_CLOCKWISE(0), LV_VIDEO_ROTATE_90_CLOCKWISE(90),
    LV_VIDEO_ROTATE_180_CLOCKWISE(180), LV_VIDEO_ROTATE_270_CLOCKWISE(270)
}

enum class LVVideoScalingMode { LV_VIDEO_SCALING_MODE_FIT, LV_VIDEO_SCALING_MODE_FILL }

enum class LVPlayerStoppedDrawingMode { LV_ALWAYS_KEEP_LAST_FRAME, LV_ALWAYS_BLACK }

/** subCode 1009: the device is offline. */
class LVPlayerError(val code: Int, val subCode: Int, val localizedMessage: String?) {
    constructor(code: Int, msg: String) : this(code, 0, msg)

    override fun toString() = "LVPlayerError(code=$code, subCode=$subCode, msg=$localizedMessage)"
}

class LVPlayInfo(val bitRate: Int)
