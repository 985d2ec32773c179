package com.minelia.vss.action

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.minelia.vss.R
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The start: launcher, privacy dialog on first run, then MainActivity with its three tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun launch(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return splash
    }

    private fun awaitStarted(activity: Activity) = repeat(50) {
        if (shadowOf(activity).peekNextStartedActivity() == null) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    @Test
    fun firstRunAsksPrivacyThenOpensTheThreeTabsAndTheNextRunSkipsTheDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val splash = launch() as SplashActivity
        val dialog = splash.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.simpleName)
            as PrivacyDialog
        val agree = splash.getString(R.string.agree_use)
        fun click(view: View): Boolean = when {
            view is TextView && view.text.toString() == agree -> view.performClick()
            view is ViewGroup -> (0 until view.childCount).any { click(view.getChildAt(it)) }
            else -> false
        }
        assertTrue(click(dialog.dialog!!.window!!.decorView))
        awaitStarted(splash)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val shown = texts(main.window.decorView)
        assertTrue(shown.containsAll(main.resources.getStringArray(R.array.main_title).toList()))

        val again = launch() as SplashActivity
        assertNull(again.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.simpleName))
        awaitStarted(again)
        assertNotNull(shadowOf(again).nextStartedActivity)
    }
}
