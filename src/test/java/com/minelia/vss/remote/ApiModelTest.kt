/*
 * Runs ApiModel over the Retrofit service and OkHttp client that NetworkModule builds, sent to a
 * local AccountBackend through the vss.api.url property, with a DataStore file in a temporary
 * directory. The first test walks the account path in order: check the name, mail a code, confirm
 * it, register, log in, then fetch the user. The code is read from what the backend prints. The
 * second test checks that a refused login and a call to a stopped backend both come back as failed
 * results with a message.
 */
package com.minelia.vss.remote

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.minelia.vss.di.NetworkModule
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.stub.backend.AccountBackend
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiModelTest {

    private val dir = Files.createTempDirectory("api").toFile()
    private val backend = AccountBackend(0, File(dir, "uploads.log")).start()

    /** The client as NetworkModule builds it, pointed at the stand-in by the base-URL setting. */
    private val model = NetworkModule().run {
        // Set before provideRetrofit runs, since the property chooses the base URL it builds with.
        System.setProperty("vss.api.url", backend.url)
        // The OkHttp builder takes a preferences store; this one lives in the temp directory.
        val store = PreferenceDataStoreFactory.create { File(dir, "zenuo.preferences_pb") }
        ApiModel(provideApiService(provideRetrofit(provideOkhttp(store))))
    }

    @After
    fun tearDown() {
        backend.stop()
        // Cleared so the property does not point later tests at this stopped server.
        System.clearProperty("vss.api.url")
    }

    @Test
    fun registerWithMailedCodeThenLogInAndReadUserBack() = runBlocking {
        val account = "ann@example.com"
        assertTrue(model.checkUser(account).isSuccess)
        val printed = ByteArrayOutputStream()
        val out = System.out
        // System.out is swapped for a buffer so the code the backend prints can be read. finally
        // restores it even when the assertion throws.
        System.setOut(PrintStream(printed, true))
        try {
            assertTrue(model.sendCodeByEmail(account).isSuccess)
        } finally {
            System.setOut(out)
        }
        // Takes the six digits printed after "code for <account>: ".
        val code = Regex("code for $account: (\\d{6})").find(printed.toString())!!.groupValues[1]
        assertTrue(model.authCode(account, code).isSuccess)
        // The "86" passed here comes back as phoneAreaCode on login.
        assertTrue(model.register(account, "secret12", "86").isSuccess)

        val login = model.login(account, "secret12")
        assertTrue(login.isSuccess)
        assertEquals("86", login.resultData!!.phoneAreaCode)
        val user = model.fetchUserInfo(account)
        assertEquals(account, user.resultData!!.loginAccount)
        // fetchUserInfo must return the same user id that login gave.
        assertEquals(login.userId, user.resultData!!.userId)
        assertEquals(true, user.isCN)
    }

    @Test
    fun failureAnswersComeBackAsFailedResultsWithTheirMessage() = runBlocking {
        val refused = model.login("nobody@example.com", "secret12")
        assertFalse(refused.isSuccess)
        assertEquals("no such account: nobody@example.com", refused.resultMessage)

        // With the server stopped the request cannot connect. It must still come back as a failed
        // result with a non-empty message instead of throwing.
        backend.stop()
        val unreachable = model.getUserInfo("nobody@example.com")
        assertFalse(unreachable.isSuccess)
        assertTrue(unreachable.resultMessage!!.isNotEmpty())
    }
}
