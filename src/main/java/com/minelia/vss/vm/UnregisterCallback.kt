/*
 * Lambda that starts a LinkVisual unregister call, reporting through the supplied IoTCallback.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

internal val UnregisterCallback = { it: IoTCallback ->
    LinkVisualAPI.getInstance().unregister(it)
}
