/*
 * Calls LinkVisualAPI's shared instance with IoTCloud state set up per test, checking how
 * sendRequest2 reports an error answer and a 401. Before each test the Splitties app context is
 * pointed at this test's application and IoTCloud is reset, so no login carries over. The 401 case
 * relies on that reset, making its call with no login.
 */
package com.minelia.vss.remote.iot

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/**
 * Every cloud call goes through LinkVisualAPI: an answer with an error code reaches the caller as a
 * failed result with that code, and a 401 also tells the app, once, that the login is gone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkVisualAPITest {

    /**
     * The singleton is shared by both tests; only the IoTCloud state is reset between them.
     */
    private val api = LinkVisualAPI.getInstance()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun cloud() {
        // Code that reads the Splitties app context then sees this application and its broadcast
        // manager.
        app.injectAsAppCtx()
        IoTCloud.reset()
    }

    @Test
    fun errorAnswerIsAFailedResultWithItsCode() = runBlocking {
        IoTCloud.login("auth-alice")
        // Bob's camera is not bound to Alice.
        val result = api.sendRequest2 { api.reboot("iot-ipc-3", it) }
        assertTrue(result is IoTResult.Result)
        assertFalse(result.isSuccess)
        assertEquals(6205, result.code)
        // The same call on a device bound to this login succeeds.
        assertTrue(api.sendRequest2 { api.reboot("iot-ipc-1", it) }.isSuccess)
    }

    @Test
    fun unauthorizedAnswerBroadcastsTokenInvalid() {
        var broadcasts = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts++
            }
        }, IntentFilter(app.packageName + ".MESSAGE_ACTION_TOKEN_INVALID"))

        // No login after the reset, so the query is answered with 401.
        val result = runBlocking { api.sendRequest2 { api.queryBindings(1, 20, it) } }
        // LocalBroadcastManager delivers through a main-thread handler, so the looper is idled
        // before counting.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(401, result.code)
        assertFalse(result.isSuccess)
        assertEquals(1, broadcasts)
    }
}
