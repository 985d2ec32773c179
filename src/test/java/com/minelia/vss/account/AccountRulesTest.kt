/*
 * Checks the refusals the account screens make, opening each fragment directly inside
 * NavHostActivity instead of walking there from the Me tab. screen builds the host intent for a
 * fragment class and open brings it up; refuses taps a button and waits until the dialog texts
 * include the expected tip. The Backend serves to pre-register a taken address, to log the codes
 * it sends and, once stopped, to make sending fail. The countdown test moves the main looper's
 * clock forward to get past the wait before a code may be sent again.
 */
package com.minelia.vss.account

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.minelia.vss.R
import com.minelia.vss.account.Backend.Companion.await
import com.minelia.vss.account.Backend.Companion.dialogTexts
import com.minelia.vss.account.Backend.Companion.fill
import com.minelia.vss.account.Backend.Companion.first
import com.minelia.vss.account.Backend.Companion.open
import com.minelia.vss.account.Backend.Companion.tap
import com.minelia.vss.account.Backend.Companion.view
import com.minelia.vss.action.AuthFragment
import com.minelia.vss.action.ForgetPasswordFragment
import com.minelia.vss.action.ModifyNicknameFragment
import com.minelia.vss.action.ModifyPasswordFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.RegisterFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The rules the account screens rest on: input checks, the code countdown, refused answers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountRulesTest {
    /**
     * A new Backend per test instance, shut by close() after each test.
     */
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() = backend.close()

    /**
     * primary goes to NavHostActivity.intent unchanged; the password-change and nickname screens
     * are opened with false.
     */
    private fun screen(fragment: Class<*>, primary: Boolean = true) = open(NavHostActivity.intent(app, fragment, primary))

    /** Taps [button] and expects the tip [message]. */
    private fun Activity.refuses(button: Int, message: String) {
        tap(getString(button))
        // The dialog texts are the failure message, so a timeout shows which tip appeared instead.
        assertTrue(dialogTexts().toString(), await { dialogTexts().contains(message) })
    }

    @Test
    fun registerRefusesUnreadTermsEmptyMailWeakPasswordAndMailsTheBackendRefuses() {
        IoTSmart.setCountry(IoTCloud.countries().first { it.code == "1" }) // picked before the register screen opens
        backend.register("taken@example.com", "Secret123")
        val register = screen(RegisterFragment::class.java)
        register.fill("new@example.com", "Secret123")
        // The terms box is checked first: while it is unticked, even a valid mail and password are
        // refused with please_read_first.
        register.refuses(R.string.verification_code, register.getString(R.string.please_read_first))
        register.first<CheckBox>().isChecked = true
        register.fill("", "Secret123")
        // An empty mail disables the button outright, rather than letting a tap show a tip.
        assertFalse(register.view(register.getString(R.string.verification_code)).isEnabled)
        register.fill("new@example.com", "secret")
        // "secret" fails the app's own password format check before anything is sent.
        register.refuses(R.string.verification_code, register.getString(R.string.password_format_error))
        register.fill("new.example.com", "Secret123")
        // These two tips are the backend's wording, not app strings, so both mails passed the
        // app's checks and were refused by the server.
        register.refuses(R.string.verification_code, "new.example.com is no e-mail address")
        register.fill("taken@example.com", "Secret123")
        register.refuses(R.string.verification_code, "taken@example.com is already registered")
    }

    @Test
    fun newPasswordsMustMatchAndDifferFromTheOldOne() {
        val forget = screen(ForgetPasswordFragment::class.java)
        // On the forgotten-password screen, a new password and a confirmation that differ give
        // modify_password_same_tip.
        forget.fill("dan@example.com", "Secret123", "Secret124")
        forget.refuses(R.string.verification_code, forget.getString(R.string.modify_password_same_tip))
        val modify = screen(ModifyPasswordFragment::class.java, false)
        // On the change screen, a new password equal to the old one gives
        // modify_password_same_tip2, while a mismatched confirmation below gives
        // modify_password_same_tip.
        modify.fill("Secret123", "Secret123", "Secret123")
        modify.refuses(R.string.ascertain, modify.getString(R.string.modify_password_same_tip2))
        modify.fill("Secret123", "Changed456", "Changed457")
        modify.refuses(R.string.ascertain, modify.getString(R.string.modify_password_same_tip))
    }

    @Test
    fun codeCountsDownBeforeResendingAndShortOrWrongCodesAreRefused() {
        // AuthFragment opens with the extras argument1 to argument4 set as shown; with them it
        // sends a code on opening, as the backend log below confirms.
        val auth = open(NavHostActivity.intent(app, AuthFragment::class.java).putExtra("argument1", true)
            .putExtra("argument2", "eve@example.com").putExtra("argument3", "Secret123").putExtra("argument4", "1"))
        assertTrue(await { backend.log().contains("code for eve@example.com") })
        // The countdown label is found by its digits-and-" s" text, for example "42 s", and is
        // disabled while it counts.
        val count = Backend.views(auth.window.decorView).filterIsInstance<TextView>().first { it.text.matches(Regex("\\d+ s")) }
        assertFalse(count.isEnabled)
        // Moving the main looper 61 seconds ahead is enough for the countdown to end, as the next
        // checks show: the label reads send_code_again and is enabled.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertEquals(auth.getString(R.string.send_code_again), count.text.toString())
        assertTrue(count.isEnabled)
        auth.fill("12345")
        // A five-digit code is refused by the app itself with code_verification_failed, while a
        // six-digit wrong one reaches the backend and gets its "wrong code".
        auth.refuses(R.string.ascertain, auth.getString(R.string.code_verification_failed))
        auth.fill("000000")
        auth.refuses(R.string.ascertain, "wrong code")
        // With the server stopped the resend cannot be delivered, and the screen shows
        // fail_to_send_code.
        backend.server.stop()
        auth.tap(auth.getString(R.string.send_code_again))
        assertTrue(await { runCatching { auth.view(auth.getString(R.string.fail_to_send_code)) }.isSuccess })
    }

    @Test
    fun nicknameTakesOneTo32Characters() {
        val screen = screen(ModifyNicknameFragment::class.java, false)
        val confirm = screen.view(screen.getString(R.string.ascertain))
        // Maps each length to whether confirm is enabled: 0 and 33 characters are refused, 1 and
        // 32 accepted, so both ends of the range are covered.
        assertEquals(listOf(false, true, true, false), listOf("", "N", "N".repeat(32), "N".repeat(33)).map {
            screen.fill(it)
            confirm.isEnabled
        })
    }
}
