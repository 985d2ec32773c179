/*
 * Drives the login screen in Robolectric against a fresh Backend for each test, which JUnit gets
 * by building a new test instance per test method. Each test first registers an account through
 * the backend's HTTP calls, then builds the NavHostActivity that hosts LoginFragment, takes its
 * LoginUi by reflection, fills the form and clicks the button. The outcome appears asynchronously,
 * so every check polls with Backend.await: the stored DataStore keys, the Room account row, the
 * IoT country or a dialog's text. The account must exist before the click, and the Firebase
 * provider and IoT setup must run before the activity is built.
 */
package com.minelia.vss.account

import androidx.room.Room
import com.aliyun.iot.aep.sdk.IoTSmart
import com.google.firebase.provider.FirebaseInitProvider
import com.minelia.vss.action.LoginFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.main.App
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.ui.LoginUi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A1: log in on the login screen against the backend and IoT cloud stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginTest {
    private val backend = Backend()

    /**
     * Restores System.out and clears the API URL property, so the next test's Backend starts from
     * a clean state.
     */
    @After
    fun close() = backend.close()

    /**
     * Reads the fragment's private field "ui" by reflection; getDeclaredField throws
     * NoSuchFieldException if that field is renamed.
     */
    private fun loginScreen(): LoginUi {
        val app = RuntimeEnvironment.getApplication()
        // Android creates the manifest's providers before the app; Robolectric leaves them out.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.minelia.vss.firebaseinitprovider")
        (app as App).initIOT() // as the privacy dialog's agreement does
        // setup() drives the activity to resumed, so the LoginFragment is already attached when
        // the fragment list is read.
        val host = Robolectric.buildActivity(NavHostActivity::class.java,
            NavHostActivity.intent(app, LoginFragment::class.java)).setup().get()
        val fragment = host.supportFragmentManager.fragments.first { it is LoginFragment }
        // first throws NoSuchElementException if the host shows no LoginFragment.
        return LoginFragment::class.java.getDeclaredField("ui").apply { isAccessible = true }.get(fragment) as LoginUi
    }

    private fun LoginUi.logIn(account: String, password: String) {
        etTelLogin.setText(account)
        etPswLogin.setText(password)
        checkbox.isChecked = true
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // clicks within 200 ms of boot are dropped
        // performClick returns true only when a click listener ran, so this also fails if the
        // button lost its listener.
        assertTrue(bnLogin.performClick())
    }

    @Test
    fun loginStoresTheSessionAndRemembersTheAccount() {
        backend.register("ann@example.com", "Secret123")
        val ui = loginScreen()
        ui.logIn("ann@example.com", "Secret123")
        val app = RuntimeEnvironment.getApplication()
        // The user id is polled first as the sign that login finished; the preferences are then
        // read once, so the later checks see the same snapshot.
        assertTrue(Backend.await { runBlocking { app.dataStore.data.first()[logUserId] } != null })
        val prefs = runBlocking { app.dataStore.data.first() }
        assertEquals("ann@example.com", prefs[logAccount])
        // The message of this assertion is the text of the latest dialog, so a failed login shows
        // what the app reported.
        assertTrue(Backend.dialogTexts().toString(), Backend.await { backend.log().contains("stat Mb04") })
        assertFalse(prefs[logToken].isNullOrEmpty())
        // Opens the same "vss_db" file the app writes, polling because the account row can arrive
        // after the DataStore keys.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "vss_db").build()
        assertTrue(Backend.await { runBlocking { db.accountDao().query().first() }.map { it.account } == listOf("ann@example.com") })
        db.close()
        assertFalse(backend.log().contains("UnknownHost")) // the push token request stays on this machine
    }

    @Test
    fun loginWithNoCountryStoresTheCountryOfTheAccountsAreaCode() {
        IoTSmart.setCountry(null) // no country picked yet
        backend.register("dora@example.com", "Secret123", areaCode = "49")
        loginScreen().logIn("dora@example.com", "Secret123")
        // The account was registered with area code "49", and with no country set beforehand, the
        // country can only have come from the login.
        assertTrue(Backend.await { IoTSmart.getCountry()?.code == "49" })
    }

    @Test
    fun wrongPasswordShowsTheFailure() {
        backend.register("bob@example.com", "Secret123")
        val ui = loginScreen()
        ui.logIn("bob@example.com", "Wrong1234")
        assertTrue(Backend.await { Backend.dialogTexts().contains("wrong password") })
        // After the failure, the button must be enabled again so the user can retry.
        assertTrue(ui.bnLogin.isEnabled)
    }
}
