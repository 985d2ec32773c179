// Stand-in for the LinkVisual media SDK's intercom types (the SDK is not public).
package com.aliyun.iotx.linkvisual.media.liveintercom.bean

enum class LVLiveIntercomCode { LV_LIVE_INTERCOM_SUCCESS, LV_LIVE_INTERCOM_ERROR_INVALID_OPERATION }

enum class LVLiveIntercomMode { SingleTalk, DoubleTalk }

class LVLiveIntercomError(val code: Int, val localizedMessage: String?)
