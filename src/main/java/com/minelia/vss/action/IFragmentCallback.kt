package com.minelia.vss.action

import android.os.Bundle

interface IFragmentCallback {

    /**
     * 返回 true 表示本 Fragment 要拦截返回事件
     */
    fun onInterceptBackDispatcher(): Boolean {
        // By default the back event is not consumed.
        return false
    }

    /**
     * fragment 实例再次启动时，被回调的方法
     */
    fun onNewArgument(newArgs: Bundle?) {

    }

}
