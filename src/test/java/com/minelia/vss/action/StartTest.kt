/*
 * Drives the app start under Robolectric. SplashActivity is launched, the privacy dialog's agree
 * text is tapped through its view tree, and the started intent is checked to name MainActivity.
 * MainActivity is then built from that intent to check the tab titles on screen. The @Before step
 * removes the stored privacy key from the app's DataStore, so each test begins as a first run; the
 * first test then launches again to see the dialog skipped once consent is stored. Waits mix fake
 * main-looper time with short real sleeps, so work finishing off the main thread has a chance to
 * land.
 */
package com.minelia.vss.action

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import com.minelia.vss.R
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.privacyPopState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The start: launcher, privacy dialog on first run, then MainActivity with its three tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    /**
     * Collects the text of every shown TextView depth-first, children in index order. isShown is
     * tested first, so a hidden view and everything under it add nothing. Buttons and edit fields
     * are TextViews and count too.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * setup() takes the activity through create, start and resume. Idling one second of looper
     * time then runs anything posted with a delay up to that.
     */
    private fun launch(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return splash
    }

    /**
     * Polls at most 50 times. Each pass with no started activity yet sleeps 100 ms of real time
     * and idles one looper second, so the wait gives up after about five seconds. peek does not
     * consume the intent, so once one appears the remaining passes do nothing and the caller can
     * still read it.
     */
    private fun awaitStarted(activity: Activity) = repeat(50) {
        if (shadowOf(activity).peekNextStartedActivity() == null) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    /** A first run: consent stored by an earlier test in this JVM is taken back. */
    @Before
    fun firstRun() {
        val app = RuntimeEnvironment.getApplication()
        // The notification permission is granted up front, so a check for it on this runtime finds
        // it held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // runBlocking holds the test until the edit is written, so the splash reads the key as
        // absent.
        runBlocking { app.dataStore.edit { it.remove(privacyPopState) } }
    }

    /** Taps the privacy dialog's agree text, as the user does. */
    private fun agree(activity: SplashActivity): Boolean {
        // The dialog is found by the tag made from its simple class name. The cast throws when no
        // fragment has that tag, failing the test there.
        val dialog = activity.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.simpleName) as PrivacyDialog
        val agree = activity.getString(R.string.agree_use)
        // Depth-first search for a TextView whose text equals the agree string. any stops at the
        // first view whose performClick returns true, and performClick is true only when that view
        // has a click listener.
        fun click(view: View): Boolean = when {
            view is TextView && view.text.toString() == agree -> view.performClick()
            view is ViewGroup -> (0 until view.childCount).any { click(view.getChildAt(it)) }
            else -> false
        }
        // dialog!! and window!! throw if the fragment has no dialog or window yet.
        return click(dialog.dialog!!.window!!.decorView)
    }

    @Test
    fun firstRunAsksPrivacyThenOpensTheThreeTabsAndTheNextRunSkipsTheDialog() {
        val splash = launch() as SplashActivity
        assertTrue(agree(splash))
        awaitStarted(splash)
        // nextStartedActivity removes the intent from the queue, unlike the peek in awaitStarted.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Building MainActivity from that intent hands it whatever extras the splash put there.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val shown = texts(main.window.decorView)
        // Every title in main_title must be among the shown texts; their order and any other texts
        // are not checked.
        assertTrue(shown.containsAll(main.resources.getStringArray(R.array.main_title).toList()))

        // Same process and DataStore, so the consent written by the tap above is still stored and
        // this launch must not add the dialog.
        val again = launch() as SplashActivity
        assertNull(again.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.simpleName))
        awaitStarted(again)
        assertNotNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun agreeingInTheDialogRestoredAfterARecreateOpensMain() {
        // The controller is kept rather than the activity, because recreate swaps in a new
        // instance that get() then returns.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // After recreate, agree runs against the new instance's fragment manager and the dialog
        // found there.
        splash.recreate()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(agree(splash.get()))
        awaitStarted(splash.get())
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity?.component?.className)
    }
}
