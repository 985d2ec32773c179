// Stand-in for the link SDK's logger (the SDK is not public): writes to logcat.
package com.aliyun.alink.linksdk.tools

import android.util.Log

object ALog {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
