// Stand-in for the push SDK's config holder (the SDK is not public): hands out notification ids.
package com.aliyun.ams.emas.push

import java.util.concurrent.atomic.AtomicInteger

object PushConfigHolder {
    private val lastId = AtomicInteger((System.currentTimeMillis() / 1000 % 100000).toInt())

    @JvmStatic
    fun createNotificationId(): Int = lastId.incrementAndGet()
}
