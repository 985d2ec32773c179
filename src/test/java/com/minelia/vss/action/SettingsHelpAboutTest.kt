/*
 * Checks the settings, cache, help, about and privacy-consent screens by opening each fragment in
 * NavHostActivity and clicking through its real views under Robolectric. views() walks the view
 * tree depth-first and underlies textView, the switch lookups and the dialog searches. Clicks that
 * start a web page are followed through page(), which reads the recorded intent, opens it and
 * checks that the WebView loaded a bundled asset. Asynchronous results are awaited with loops of
 * up to 50 rounds, each a 100 ms sleep plus one second of main-looper time, and an assertion
 * follows each loop.
 */
package com.minelia.vss.action

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.minelia.vss.R
import com.minelia.vss.local.asyncToAlbum
import com.minelia.vss.local.audio
import com.minelia.vss.local.fluent
import com.minelia.vss.local.hardware
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** T1-T5: settings switches, clearing the cache, help pages, about, the privacy links. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsHelpAboutTest {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs main-looper tasks due within one second of virtual time; it does not wait for other
     * threads, which is why the loops also sleep.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /**
     * Every screen is opened fully set up and then idled once, so views posted during creation
     * exist before the test searches.
     */
    private fun open(intent: Intent): NavHostActivity =
        Robolectric.buildActivity(NavHostActivity::class.java, intent).setup().get().also { idle() }

    private fun screen(clazz: Class<*>) = open(NavHostActivity.intent(app, clazz))

    /**
     * Returns matches parent before children in child order, and the destructured switch lists
     * depend on that order. A matching ViewGroup is returned without its children being searched.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Matches the exact text only; first throws when no view shows it, so a call doubles as an
     * assertion.
     */
    private fun textView(activity: Activity, text: String) =
        views(activity.window.decorView, TextView::class.java).first { it.text.toString() == text }

    /** Opens the WebFragment the activity just started; returns the page it loads, which ships as an asset. */
    private fun page(from: Activity, title: String): String {
        // Pops one recorded start, so each page() call must follow exactly one click that opened a
        // page.
        val intent = shadowOf(from).nextStartedActivity
        // The fragment to host travels as the "android:name" extra and the page title as
        // "argument1".
        assertEquals(WebFragment::class.java.name, intent.getStringExtra("android:name"))
        assertEquals(title, intent.getStringExtra("argument1"))
        val web = open(intent)
        val url = shadowOf(views(web.window.decorView, WebView::class.java).single()).lastLoadedUrl
        val asset = url.removePrefix("file:///android_asset/").substringBefore('?')
        // Opening fails if the asset is not packaged, and the body check rejects an empty file.
        assertTrue(web.assets.open(asset).reader().readText().contains("<body>"))
        return asset
    }

    /**
     * Clicks the view if it has a listener that handles the click, else moves to its parent, so a
     * label inside a clickable row triggers the row.
     */
    private fun click(view: View): Boolean = view.hasOnClickListeners() && view.performClick() || click(view.parent as View)

    /**
     * index picks from the clickable spans getSpans returns for the whole text, and onClick is
     * called as a tap on that link would.
     */
    private fun clickSpan(view: TextView, index: Int) =
        (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java)[index].onClick(view)

    @Test
    fun settingsSwitchesPersistOnlyWhenTheUserTogglesThem() {
        val activity = screen(SetFragment::class.java)
        val fragment = activity.supportFragmentManager.findFragmentByTag("SetFragment") as SetFragment
        // Destructuring relies on four switches in depth-first order: fluent, hardware decoding,
        // sound, album.
        val (flu, hardDecoding, sound, media) = views(activity.window.decorView, SwitchCompat::class.java)
        // Hardware decoding shows checked only after the stored settings load, so this waits up to
        // about five seconds.
        repeat(50) { if (!hardDecoding.isChecked) { Thread.sleep(100); idle() } }
        assertTrue(hardDecoding.isChecked)
        flu.isChecked = true // set from code, not by the user: not stored
        idle()
        // Reading the DataStore directly shows that the code-set change wrote no fluent key.
        assertNull(runBlocking { fragment.dataStore.data.first() }[fluent])
        // Pressed state is set around each click to imitate a touch, unlike the code-set change
        // above.
        for (s in listOf(flu, hardDecoding, sound, media)) {
            s.isPressed = true
            s.performClick()
            s.isPressed = false
        }
        // One click each flips fluent and hardware from true to false and sound and album from
        // false to true, giving the expected list.
        fun stored() = runBlocking { fragment.dataStore.data.first() }.let { listOf(it[fluent], it[hardware], it[audio], it[asyncToAlbum]) }
        repeat(50) { if (stored() != listOf(false, false, true, true)) { Thread.sleep(100); idle() } }
        assertEquals(listOf(false, false, true, true), stored())

        // A second screen reading the same values back shows they persist beyond the first
        // fragment.
        val again = views(screen(SetFragment::class.java).window.decorView, SwitchCompat::class.java)
        repeat(50) { if (again.map { it.isChecked } != listOf(false, false, true, true)) { Thread.sleep(100); idle() } }
        assertEquals(listOf(false, false, true, true), again.map { it.isChecked })
    }

    @Test
    fun clearingTheCacheRemovesTheFilesAndShowsTheNewSize() {
        // The size label must read exactly "2.00 KB", so the cache must hold just these 2048 bytes
        // when the screen opens.
        val cached = File(app.cacheDir, "thumbs/a.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val activity = screen(CommonFragment::class.java)
        val size = textView(activity, "2.00 KB")
        // click() climbs from the size label to the row that owns the listener.
        click(size)
        idle()
        // The confirm dialog is a MsgTipDialog in CommonFragment's child manager.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("CommonFragment")!!
            .childFragmentManager.findFragmentByTag("MsgTipDialog") as MsgTipDialog).dialog!!
        views(dialog.window!!.decorView, TextView::class.java).first { it.text == activity.getString(R.string.sure) }.performClick()
        idle()
        assertFalse(cached.exists())
        // The same TextView is updated in place, so the new size is read from it.
        assertEquals("0 B", size.text.toString())
    }

    @Test
    fun everyHelpItemOpensItsBundledPage() {
        val help = screen(HelpFragment::class.java)
        // Titles are clicked in the order of the help_item array, so the resulting list follows
        // that order.
        val pages = help.resources.getStringArray(R.array.help_item).map { title ->
            click(textView(help, title))
            page(help, title)
        }
        // The expected list also checks that the array has exactly these ten items in this order.
        assertEquals(listOf("home.html", "userAccount.html", "realtimeMonitor.html", "videoPlayback.html",
            "addDevice.html", "eventCenter.html", "favorManege.html", "mediaLibrary.html", "my.html",
            "frequentlyQuestions.html"), pages)
    }

    @Test
    fun aboutShowsTheVersionAndOpensPolicyAndAgreement() {
        val about = screen(AboutFragment::class.java)
        // textView throws if the label is missing, so this line asserts the shown version.
        textView(about, about.getString(R.string.current_version_) + "1.5.5")
        // Takes the first text view whose text carries exactly two clickable spans.
        val links = views(about.window.decorView, TextView::class.java).first { it.text is Spanned && (it.text as Spanned)
            .getSpans(0, it.text.length, ClickableSpan::class.java).size == 2 }
        clickSpan(links, 0)
        assertEquals("PrivacyPolicy.html", page(about, about.getString(R.string.privacy_policy)))
        clickSpan(links, 1)
        assertEquals("UserAgreement.html", page(about, about.getString(R.string.service_information)))
    }

    @Test
    fun checkingForUpdatesReportsWhatThePlayUpdateLibraryAnswers() {
        val about = screen(AboutFragment::class.java)
        click(textView(about, about.getString(R.string.check_update)))
        // Collects texts from every dialog shown so far, so an earlier dialog's texts also count.
        fun tips() = ShadowDialog.getShownDialogs().flatMap { d -> d.window?.decorView?.let { views(it, TextView::class.java) }.orEmpty() }
            .map { it.text.toString() }
        repeat(50) { if (about.getString(R.string.jump_store_failed) !in tips()) { Thread.sleep(100); idle() } }
        // No Play Store here: the library fails the request and the user is told so.
        assertTrue(tips().toString(), about.getString(R.string.jump_store_failed) in tips())
    }

    @Test
    fun privacyConsentLinksOpenTheAgreementAndThePolicy() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() } as FragmentActivity
        // Consent stored by an earlier test in this JVM skips the dialog; it is then shown as the splash shows it.
        val fm = splash.supportFragmentManager
        // If the splash did not add PrivacyDialog, a new one is shown under the same tag and idled
        // so its dialog exists.
        val dialog = ((fm.findFragmentByTag("PrivacyDialog") as? PrivacyDialog)
            ?: PrivacyDialog.newInstance().also { it.show(fm, "PrivacyDialog"); idle() }).dialog!!
        // Takes the first text with any clickable span. Here span 0 opens the agreement and span 1
        // the policy, the reverse of the about screen.
        val text = views(dialog.window!!.decorView, TextView::class.java).first { it.text is Spanned &&
            (it.text as Spanned).getSpans(0, it.text.length, ClickableSpan::class.java).isNotEmpty() }
        clickSpan(text, 0)
        assertEquals("UserAgreement.html", page(splash, splash.getString(R.string.service_information)))
        clickSpan(text, 1)
        assertEquals("PrivacyPolicy.html", page(splash, splash.getString(R.string.privacy_policy)))
    }
}
