/*
 * Suspends the calling coroutine for 3000 ms without blocking its thread.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.delay

suspend fun delayPicQuery(result: IoTResult) {
    delay(3000)
}
