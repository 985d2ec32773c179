package com.minelia.vss.action2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.fcmToken
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** B4: the push service, injected through its Hilt base, keeps a new token and turns login-invalid notices into the broadcast. */
@RunWith(RobolectricTestRunner::class)
class PushServiceTest {

    @Test
    fun newTokenIsStoredAndLoginInvalidNoticeIsBroadcast() {
        val app = RuntimeEnvironment.getApplication()
        var invalid = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { invalid++ }
        }, IntentFilter("${app.packageName}.MESSAGE_ACTION_TOKEN_INVALID"))
        val service = Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get()

        service.onNewToken("token-1")
        var stored: String? = null
        repeat(50) {
            if (stored == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
                stored = runBlocking { app.dataStore.data.first()[fcmToken] }
            }
        }
        assertEquals("token-1", stored)

        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("notiType", "2").build())
        ShadowLooper.idleMainLooper()
        assertEquals(1, invalid)
    }
}
