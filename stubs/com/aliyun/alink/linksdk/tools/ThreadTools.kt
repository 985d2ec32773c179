// Stand-in for the link SDK's thread tools (the SDK is not public).
package com.aliyun.alink.linksdk.tools

import android.app.ActivityManager
import android.content.Context

object ThreadTools {
    /** The name of the process with this pid, or the package name when the system does not list it. */
    @JvmStatic
    fun getProcessName(context: Context, pid: Int): String =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.runningAppProcesses
            ?.firstOrNull { it.pid == pid }?.processName ?: context.packageName
}
