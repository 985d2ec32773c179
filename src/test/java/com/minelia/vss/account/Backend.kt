package com.minelia.vss.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.minelia.vss.stub.backend.AccountBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** The backend stand-in for the account tests, with its log read for the mailed codes. */
class Backend : AutoCloseable {
    private val uploads: File = File.createTempFile("uploads", ".log")
    private val out = System.out
    private val log = ByteArrayOutputStream()
    val server = AccountBackend(0, uploads).start()

    init {
        System.setOut(PrintStream(object : java.io.OutputStream() {
            override fun write(b: Int) { out.write(b); synchronized(log) { log.write(b) } }
        }, true))
        System.setProperty("vss.api.url", server.url)
    }

    fun log() = synchronized(log) { log.toString() }

    /** The UI event names the app uploaded. */
    fun uploads() = uploads.readText()

    fun code(account: String) = Regex("code for ${Regex.escape(account)}: (\\d{6})").findAll(log()).last().groupValues[1]

    fun post(path: String, body: String) = (URL(server.url + path).openConnection() as HttpURLConnection).run {
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(body.toByteArray()) }
        inputStream.use { it.readBytes().decodeToString() }
    }

    /** An account registered as the register screens do it: code sent, confirmed, then the account. */
    fun register(account: String, password: String, areaCode: String = "1") {
        post("/code/send", """{"account":"$account"}""")
        post("/code/check", """{"account":"$account","code":"${code(account)}"}""")
        post("/user/register", """{"account":"$account","password":"$password","areaCode":"$areaCode"}""")
    }

    override fun close() {
        server.stop()
        System.setOut(out)
        System.clearProperty("vss.api.url")
    }

    companion object {
        /** Runs the main looper while [done] is false, giving the stand-ins' threads time. */
        fun await(done: () -> Boolean): Boolean {
            repeat(100) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                if (done()) return true
                Thread.sleep(50)
            }
            return false
        }

        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** The shown text view whose text or hint is [text], in the activity or else the latest dialog. */
        fun Activity.view(text: String): TextView = listOfNotNull(window.decorView, (ShadowDialog.getLatestDialog() as Dialog?)?.window?.decorView)
            .flatMap { views(it) }.filterIsInstance<TextView>()
            .first { it.isShown && (it.text.toString() == text || it.hint?.toString() == text) }

        /** Types into the shown text fields, top to bottom. */
        fun Activity.fill(vararg texts: String) = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS).let { views(window.decorView) }.filterIsInstance<EditText>().filter { it.isShown }
            .sortedBy { IntArray(2).also(it::getLocationInWindow)[1] }
            .zip(texts) { field, text -> field.setText(text) }

        inline fun <reified T : View> Activity.first(): T = views(window.decorView).filterIsInstance<T>().first { it.isShown }

        /** Taps like a user, past the 200 ms in which the app drops clicks. */
        fun Activity.tap(text: String) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            var v: View = view(text)
            while (!v.hasOnClickListeners() && !v.isClickable && v.parent is View) v = v.parent as View // a row's label
            v.performClick() // a radio button answers false, having no listener of its own
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }

        /** The next activity the app started. */
        fun next(): Intent {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            check(await { app.peekNextStartedActivity() != null })
            return app.nextStartedActivity
        }

        /** Builds the activity the intent names, as Android would start it. */
        fun open(intent: Intent): Activity = Robolectric.buildActivity(
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

        fun dialogTexts(): List<String> = (ShadowDialog.getLatestDialog() as Dialog?)?.window?.decorView?.let { texts(it) }.orEmpty()
    }
}
