/*
 * Runs the Me tab's account flows end to end in Robolectric, with the Backend helper answering as
 * the account server and the IoT SDK's cloud calls made as in the app. Each test reaches the UI
 * through meTab, which starts Firebase, initialises the IoT SDK, wipes the stored session and
 * builds MainActivity; logIn adds a registered account and a completed login on top of that.
 * Screens started by taps are taken as intents with next() and brought up with open(), and
 * activity results are handed back by hand with receiveResult. Checks poll with await, both on
 * what screens show and on the backend's log, answers and uploads.
 */
package com.minelia.vss.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.CheckBox
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.Room
import androidx.work.impl.WorkManagerImpl
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.google.firebase.provider.FirebaseInitProvider
import com.minelia.vss.R
import com.minelia.vss.account.Backend.Companion.await
import com.minelia.vss.account.Backend.Companion.fill
import com.minelia.vss.account.Backend.Companion.first
import com.minelia.vss.account.Backend.Companion.next
import com.minelia.vss.account.Backend.Companion.open
import com.minelia.vss.account.Backend.Companion.tap
import com.minelia.vss.account.Backend.Companion.view
import com.minelia.vss.action.AboutFragment
import com.minelia.vss.action.CommonFragment
import com.minelia.vss.action.DeviceShareFragment
import com.minelia.vss.action.FavoritesFragment
import com.minelia.vss.action.HelpFragment
import com.minelia.vss.action.LoginFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.SetFragment
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import androidx.datastore.preferences.core.edit
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.FileUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File

/** The account jobs from the app's Me tab, against the backend and IoT cloud stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountJobsTest {
    /**
     * A new Backend for every test, because JUnit builds a fresh instance of the class per test
     * method; close() shuts it after each one.
     */
    private val backend = Backend()
    /**
     * Cast to App so the tests can call initIOT and reach its dataStore; the cast throws if
     * Robolectric's application is some other class.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Only meTab assigns it, so close() checks isInitialized first; a test that fails before
     * reaching meTab then ends without a second error from the lateinit.
     */
    private lateinit var main: ActivityController<MainActivity>

    /** Android's singletons start afresh with the app; Robolectric keeps them from earlier tests in this JVM. */
    private fun forget(type: Class<*>, vararg fields: String) =
        fields.forEach { type.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }

    /**
     * Clears LocalBroadcastManager's static instance before each test, so the app under test gets
     * a new one instead of the instance kept from an earlier test in this JVM.
     */
    @Before
    fun freshBroadcasts() = forget(LocalBroadcastManager::class.java, "mInstance")

    @After
    fun close() {
        // Drives MainActivity through pause, stop and destroy in lifecycle order, so it is torn
        // down before the next test builds its own.
        if (::main.isInitialized) main.pause().stop().destroy()
        // Stops the backend after the activity, so nothing is left running into the next test.
        backend.close()
    }

    /**
     * Takes one blocking snapshot of the DataStore preferences; every call reads the current
     * state, which is why await can poll it until a key appears or goes.
     */
    private fun prefs() = runBlocking { app.dataStore.data.first() }

    /**
     * activity.view throws while no matching view exists; runCatching turns that into false, so
     * await keeps retrying until the text shows or it gives up.
     */
    private fun shows(activity: Activity, text: String) = await { runCatching { activity.view(text) }.isSuccess }

    /**
     * Puts the app in the state a logged-out user sees right after agreeing to the privacy dialog,
     * then opens the Me tab.
     */
    private fun meTab(): MainActivity {
        // Firebase's init provider is set up before MainActivity is built, so Firebase is ready
        // when the activity starts.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.minelia.vss.firebaseinitprovider")
        app.initIOT() // as the privacy dialog's agreement does
        // Removing all three keys forgets any session an earlier test stored, so Me offers the
        // login row rather than an account.
        runBlocking { app.dataStore.edit { it.remove(logUserId); it.remove(logToken); it.remove(logAccount) } } // logged out
        // setup() runs create, start, post-create, resume and visible, so the tab bar is laid out
        // and can be tapped.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main.get().apply { tap(getString(R.string.title_my)) }
    }

    /**
     * The tap starts the login screen as a new activity; next() takes that intent and open()
     * builds it, so the result is the login activity, not me.
     */
    private fun loginScreen(me: Activity) = me.tap(me.getString(R.string.login)).let { open(next()) }

    /** Me -> Log in with an account the backend holds; back on Me once the login has run through. */
    private fun logIn(account: String, password: String = "Secret123"): MainActivity {
        // The account is registered on the backend before the UI exists, so the login below is
        // checked against an account that is already known.
        backend.register(account, password)
        val me = meTab()
        val login = loginScreen(me)
        login.fill(account, password)
        login.first<CheckBox>().isChecked = true
        login.tap(login.getString(R.string.login))
        // The login counts as done only when both hold: a user id is stored locally and the
        // backend log has the "stat Mb04" entry; either alone could pass before the flow has
        // finished.
        assertTrue(await { prefs()[logUserId] != null && backend.log().contains("stat Mb04") })
        // Returning the Me activity lets callers tap the account row, whose label is the account
        // text checked here.
        assertTrue(shows(me, account))
        return me
    }

    /** Me -> the account screen. */
    private fun accountScreen(me: Activity, account: String) = me.tap(account).let { open(next()) }

    /** Token invalid: MainActivity comes back on the login-invalid path, the session goes and Login opens. */
    private fun assertBackToLogin() {
        // The login-invalid path starts MainActivity from the application, so the application's
        // shadow is where that start is recorded.
        val started = shadowOf(app)
        // The dialog texts are the failure message, so a timeout shows what the app displayed
        // instead.
        assertTrue(Backend.dialogTexts().toString(), await { started.peekNextStartedActivity()?.component?.className == MainActivity::class.java.name })
        val again = started.nextStartedActivity
        assertEquals(MainActivity::class.java.name, again.component!!.className)
        // The boolean extra argument1 set to true is what marks this restart of MainActivity as
        // the login-invalid one.
        assertTrue(again.getBooleanExtra("argument1", false))
        // Delivers the intent to the existing MainActivity as a new intent, as a single running
        // activity would receive it, instead of building a second one.
        main.newIntent(again)
        // Drains every intent started from the app until one carries android:name set to
        // LoginFragment; intents started on the way are dropped.
        assertTrue(await { generateSequence { shadowOf(app).nextStartedActivity }.any { it.getStringExtra("android:name") == LoginFragment::class.java.name } })
        // The stored user id must also be gone, so the session really ended and not just the
        // screen.
        assertTrue(await { prefs()[logUserId] == null })
    }

    /**
     * Posts body straight to the backend path and searches the raw reply for part, letting a test
     * check server state without going through any screen.
     */
    private fun answers(path: String, body: String, part: String) = backend.post(path, body).contains(part)

    @Test
    fun registerInTheChosenCountryCreatesTheAccountAndReturnsToLogin() {
        val login = loginScreen(meTab())
        // Register first opens a country picker; pick keeps that intent so its result can later be
        // handed back to the login screen.
        login.tap(login.getString(R.string.register))
        val pick = next()
        val countries = open(pick)
        assertTrue(shows(countries, "Germany"))
        countries.tap("Germany")
        countries.tap(countries.getString(R.string.sure))
        // The picker and the login screen are separate controllers, so the picker's result code
        // and intent are passed to login by hand.
        shadowOf(login).receiveResult(pick, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        assertEquals("49", IoTSmart.getCountry().code) // A2: the IoT SDK reports the country picked
        login.fill("a3-cat@example.com", "Secret123")
        login.first<CheckBox>().isChecked = true
        login.tap(login.getString(R.string.verification_code))
        // split yields 2 parts when the phrase occurs exactly once, so the wait ends on the first
        // code mailed to this address, which code() then returns.
        assertTrue(await { backend.log().split("code for a3-cat@example.com").size == 2 }) // the screen's own code
        login.fill(backend.code("a3-cat@example.com"))
        login.tap(login.getString(R.string.ascertain))
        assertTrue(shows(login, login.getString(R.string.input_username))) // Login again
        // The backend stored the picked country's code 49 as the account's phoneAreaCode, so the
        // pick reached registration.
        assertTrue(answers("/user/info", """{"account":"a3-cat@example.com"}""", "\"phoneAreaCode\":\"49\""))
    }

    @Test
    fun forgottenPasswordIsReplacedThroughTheMailedCode() {
        backend.register("a4-dan@example.com", "Secret123")
        val login = loginScreen(meTab())
        login.tap(login.getString(R.string.forget_password))
        login.fill("a4-dan@example.com", "Renewed456", "Renewed456")
        login.tap(login.getString(R.string.verification_code))
        // Waits for two occurrences (split size 3), one more than in the register test, where the
        // address is not registered beforehand; the later one is the code this screen asked for.
        assertTrue(await { backend.log().split("code for a4-dan@example.com").size == 3 }) // the screen's own code
        login.fill(backend.code("a4-dan@example.com"))
        login.tap(login.getString(R.string.ascertain))
        assertTrue(shows(login, login.getString(R.string.input_username))) // Login again
        // Both login answers together show the old password was replaced, not merely that a new
        // one was added.
        assertTrue(answers("/user/login", """{"account":"a4-dan@example.com","password":"Secret123"}""", "wrong password"))
        assertTrue(answers("/user/login", """{"account":"a4-dan@example.com","password":"Renewed456"}""", "\"resultCode\":200"))
    }

    @Test
    fun meShowsTheUserAndMediaCountsAndEachRowOpensItsScreen() {
        val account = "a5-eve@example.com"
        // One .jpg and one .mp4 in the account's media folder before login, so Me should report 1
        // and 1 through media_num.
        File(FileUtil.getMediaFileDir(app, account)).run { File(this, "1.jpg").writeText("j"); File(this, "2.mp4").writeText("v") }
        val me = logIn(account)
        // The first ImageView on Me holds a drawable once the user is shown.
        assertNotNull(me.first<ImageView>().drawable)
        assertTrue(shows(me, me.getString(R.string.media_num, 1, 1)))
        // Screen classes in the order of the user_item labels; zip pairs label i with class i and
        // stops at the shorter list, so an extra label is not checked.
        val rows = listOf(DeviceShareFragment::class, FavoritesFragment::class, SetFragment::class,
            CommonFragment::class, HelpFragment::class, AboutFragment::class)
        me.resources.getStringArray(R.array.user_item).zip(rows) { label, screen ->
            me.tap(label)
            // label is the assertion message; next() takes the intent the tap started, whose
            // android:name extra names the fragment to show.
            assertEquals(label, screen.java.name, next().getStringExtra("android:name"))
        }
    }

    @Test
    fun nicknameAndAvatarAreKeptByTheBackendAndShownOnMe() {
        val account = "a6-fay@example.com"
        val me = logIn(account)
        me.tap(account)
        // desc is kept so the info screen's result can be handed back to Me at the end.
        val desc = next()
        val info = open(desc)
        info.tap(info.getString(R.string.user_name))
        info.fill("Fay")
        info.tap(info.getString(R.string.ascertain))
        // Waits on the backend's stored user info rather than the screen, so the nickname is known
        // to have been saved remotely.
        assertTrue(await { answers("/user/info", """{"account":"$account"}""", "\"loginName\":\"Fay\"") })
        info.tap(info.resources.getStringArray(R.array.user_detail)[0])
        info.tap(info.getString(R.string.select_from_the_album))
        val pick = next()
        // An 8x8 PNG in the cache dir plays the picked album image; its file Uri comes back as the
        // picker's result data.
        val image = File(app.cacheDir, "face.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // The backend's info for the account then names an /avatar/ path, so the image was
        // uploaded.
        assertTrue(await { answers("/user/info", """{"account":"$account"}""", "/avatar/") })
        // Only the result code goes back to Me, with no data; Me then shows the new nickname.
        shadowOf(me).receiveResult(desc, shadowOf(info).resultCode, null)
        assertTrue(shows(me, "Fay"))
        // Opens the app's Room database by its name vss_db to check that the user row kept locally
        // also has the avatar.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "vss_db").build()
        assertTrue(await { runBlocking { db.userDao().find(account) }?.picUrl?.contains("/avatar/") == true })
        // Closed here so the extra database connection does not stay open past this test.
        db.close()
    }

    @Test
    fun changedPasswordSendsTheAppBackToLoginWhereOnlyTheNewOneWorks() {
        val account = "a7-gus@example.com"
        val info = accountScreen(logIn(account), account)
        info.tap(info.getString(R.string.modify_password))
        info.fill("Secret123", "Changed456", "Changed456")
        info.tap(info.getString(R.string.ascertain))
        // A changed password ends the session along the same path an invalid token takes.
        assertBackToLogin()
        assertTrue(answers("/user/login", """{"account":"$account","password":"Secret123"}""", "wrong password"))
        assertTrue(answers("/user/login", """{"account":"$account","password":"Changed456"}""", "\"resultCode\":200"))
    }

    @Test
    fun logOutClearsTheSessionAndShowsLogin() {
        val account = "a8-hal@example.com"
        val info = accountScreen(logIn(account), account)
        info.tap(info.getString(R.string.logout))
        // The logout row asks for confirmation; sure confirms it.
        info.tap(info.getString(R.string.sure))
        assertBackToLogin()
    }

    @Test
    fun cancelledAccountIsForgottenByTheCloudAndLoginShown() {
        val account = "a9-ida@example.com"
        val info = accountScreen(logIn(account), account)
        // The IoT cloud holds user info before cancelling, so the null afterwards shows the
        // cancellation reached the cloud.
        assertNotNull(IoTCloud.userInfo())
        info.tap(info.getString(R.string.un_register)) // the row, then the screen's button
        info.tap(info.getString(R.string.un_register))
        info.tap(info.getString(R.string.sure))
        assertBackToLogin()
        assertNull(IoTCloud.userInfo())
        assertTrue(answers("/user/login", """{"account":"$account","password":"Secret123"}""", "no such account")) // the backend too
    }

    @Test
    fun cloudTokenInvalidBringsMainBackOnTheLoginInvalidPath() {
        logIn("b5-jan@example.com")
        IoTCloud.logout() // the cloud ends the session
        val api = LinkVisualAPI.getInstance()
        // sendRequest2 runs queryBindings against the cloud session just ended, which the app
        // treats as an invalid login.
        runBlocking { api.sendRequest2 { api.queryBindings(1, 20, it) } }
        assertBackToLogin()
        // The login_invalid tip must also have been shown to the user, not only the restart.
        assertTrue(Backend.dialogTexts().contains(app.getString(R.string.login_invalid)))
    }

    @Test
    fun uiEventsAreUploadedToTheBackend() {
        val account = "b1-kim@example.com"
        // Clears WorkManager's static instances so it is set up again for this application instead
        // of reusing one from an earlier test in this JVM.
        forget(WorkManagerImpl::class.java, "sDefaultInstance", "sDelegatedInstance")
        val info = accountScreen(logIn(account), account)
        info.tap(info.getString(R.string.logout))
        // Tapping the logout row alone, without confirming, is enough for the MineLogoutUser event
        // to reach the backend's uploads.
        assertTrue(await { backend.uploads().contains("MineLogoutUser") })
    }
}
