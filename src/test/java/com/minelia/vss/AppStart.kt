package com.minelia.vss

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.minelia.vss.action.SplashActivity
import com.minelia.vss.stub.backend.AccountBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command of the README, not a test: hosts the app in Robolectric as Android would start
 * it. It starts the account backend stand-in, launches the manifest's launcher activity, agrees to
 * the privacy dialog when it shows, follows each started activity, prints the texts each screen
 * shows and writes a PNG of it under target/screens/. The pom keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    private val screens = File("target/screens").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        val backend = AccountBackend(0, File(screens, "uploads.log")).start()
        System.setProperty("vss.api.url", backend.url)
        try {
            // The user allows notifications when Android asks.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            while (true) {
                settle()
                show(activity.javaClass.simpleName, activity.window.decorView)
                (activity as? FragmentActivity)?.supportFragmentManager?.fragments
                    ?.filterIsInstance<DialogFragment>()?.forEach { dialog ->
                        val root = dialog.dialog?.window?.decorView ?: return@forEach
                        show(dialog.javaClass.simpleName, root)
                        click(root, activity.getString(R.string.agree_use))
                        settle()
                    }
                // Background work (DataStore, stand-ins) runs on real threads: give it time.
                repeat(50) {
                    if (shadowOf(activity).peekNextStartedActivity() == null) { Thread.sleep(100); settle() }
                }
                val next = shadowOf(activity).nextStartedActivity ?: break
                println("== starts ${next.component?.className}")
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
        } finally {
            backend.stop()
            System.clearProperty("vss.api.url")
        }
    }

    private fun settle() = repeat(3) { ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS) }

    private fun show(name: String, root: View) {
        println("== screen $name")
        texts(root).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(++shots, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   -> $file")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun click(view: View, text: String): Boolean = when {
        view is TextView && view.text?.toString() == text -> view.performClick().let { true }
        view is ViewGroup -> (0 until view.childCount).any { click(view.getChildAt(it), text) }
        else -> false
    }
}
