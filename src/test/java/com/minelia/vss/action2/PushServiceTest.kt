/*
 * Exercises CustomFirebaseMessagingService directly. onNewToken must land the token in the app's
 * DataStore, and onMessageReceived turns the notiType values under test into either a local
 * broadcast or a restart of MainActivity that leads to the login screen. A token arriving after a
 * login through LoginFragment must also reach the backend under that account. Services are made
 * through service(), which records each controller so @After destroys them. All tests share the
 * application and its DataStore, so the third test writes its own login keys first and resets the
 * broadcast manager before building anything that registers with it.
 */
package com.minelia.vss.action2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.datastore.preferences.core.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import com.minelia.vss.account.Backend
import com.minelia.vss.action.LoginFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.fcmToken
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.ui.LoginUi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** B4: the push service, injected through its Hilt base, keeps a new token and turns login-invalid notices into the broadcast. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Controllers of every service made in this test, kept so they can be destroyed afterwards.
     */
    private val services = mutableListOf<ServiceController<CustomFirebaseMessagingService>>()

    /** A started service watches the account on the main thread until destroyed. */
    private fun service() = Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().also { services += it }.get()

    /**
     * Destroying each service ends its watch on the account, so it cannot react to account changes
     * made by a later test.
     */
    @After
    fun destroyServices() = services.forEach { it.destroy() }

    @Test
    fun newTokenIsStoredAndLoginInvalidNoticeIsBroadcast() {
        // Counts deliveries to the receiver below. The action string is the package name plus a
        // fixed suffix.
        var invalid = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { invalid++ }
        }, IntentFilter("${app.packageName}.MESSAGE_ACTION_TOKEN_INVALID"))
        val service = service()

        // The write is not awaited here, so the loop below polls for it.
        service.onNewToken("token-1")
        var stored: String? = null
        // Up to 50 rounds: advance the looper 100 ms, sleep 50 ms, then read one snapshot of the
        // preferences. Once a value is read the remaining rounds skip, so the wait tops out near
        // 2.5 s of real time.
        repeat(50) {
            if (stored == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
                stored = runBlocking { app.dataStore.data.first()[fcmToken] }
            }
        }
        assertEquals("token-1", stored)

        // A data message whose notiType is "2". Idling the main looper runs the broadcast
        // delivery, which LocalBroadcastManager posts through a main-thread handler; exactly one
        // delivery is expected.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("notiType", "2").build())
        ShadowLooper.idleMainLooper()
        assertEquals(1, invalid)
    }

    @Test
    fun newTokenIsBoundToTheAccountLoggedInOnTheLoginScreen() = Backend().use { backend ->
        backend.register("pat@example.com", "Secret123")
        // Firebase is initialised through its init provider under the app's authority before the
        // app's IoT setup and the login screen start.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.minelia.vss.firebaseinitprovider")
        (app as App).initIOT()
        val host = Robolectric.buildActivity(NavHostActivity::class.java, NavHostActivity.intent(app, LoginFragment::class.java)).setup().get()
        // ui is private to LoginFragment, so it is read by reflection from the fragment found in
        // the host's fragment manager.
        val ui = LoginFragment::class.java.getDeclaredField("ui").apply { isAccessible = true }
            .get(host.supportFragmentManager.fragments.first { it is LoginFragment }) as LoginUi
        ui.etTelLogin.setText("pat@example.com")
        ui.etPswLogin.setText("Secret123")
        // The checkbox is ticked before the tap. The one-second idle then lets pending layout and
        // listeners run.
        ui.checkbox.isChecked = true
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        ui.bnLogin.performClick()
        // Login success is judged by the account key the app writes to the DataStore, not by the
        // screen.
        assertTrue(Backend.await { runBlocking { app.dataStore.data.first()[logAccount] } == "pat@example.com" })

        // A fresh service gets the token after login, so the binding must come from the stored
        // account.
        service().onNewToken("push-pat")
        // backend.log() doubles as the failure message, so a miss prints what the backend
        // recorded.
        assertTrue(backend.log(), Backend.await { backend.log().contains("push token of pat@example.com: push-pat") })
    }

    @Test
    fun loginInvalidNoticeTypesOpenTheLoginScreenOthersDoNot() {
        // A cloud login plus the user id and account keys make the app look signed in before
        // MainActivity starts.
        IoTCloud.login("auth-alice")
        IoTCloud.refreshCredential()
        runBlocking { app.dataStore.edit { it[logUserId] = "id-alice"; it[logAccount] = "alice@example.com" } }
        // the broadcast manager is a process-wide singleton; one made in an earlier test holds that test's app
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // MainActivity and the service come up after the reset, so any receiver they register
        // lands on a manager bound to this test's application.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val service = service()
        // Five rounds of one looper second and 100 ms of real time let startup work settle.
        // Clearing the started-activity queue afterwards leaves only the starts caused by the
        // messages.
        repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); Thread.sleep(100) }
        shadowOf(app).clearNextStartedActivities()
        // Type "5" with a title must start nothing.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("notiType", "5").addData("title", "t").build())
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(app).nextStartedActivity)

        // Type "1" must restart MainActivity. That intent is then delivered to the running
        // activity through newIntent, which must open the login screen, named by the android:name
        // extra, and clear the stored account.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("notiType", "1").build())
        ShadowLooper.idleMainLooper()
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        main.newIntent(restart)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val login = shadowOf(main.get()).nextStartedActivity
        assertEquals(LoginFragment::class.java.name, login.getStringExtra("android:name"))
        assertTrue(Backend.await { runBlocking { app.dataStore.data.first()[logAccount] } == null })
    }
}
