/*
 * Runs the device-sharing flows between the alice and bob accounts against IoTCloud, which is
 * reset before every test and switched between accounts by login(). Shares are made either through
 * LinkVisualAPI.shareByUser or by walking the UI from Device share. That screen's host is a
 * NavHostActivity holding a NavHostFragment, and top() reads the visible fragment of that inner
 * stack to check where a click led. find() searches only shown views, so lookups see the current
 * pager page and the top fragment. idle() polls a condition and never fails by itself; the
 * assertion after it does.
 */
package com.minelia.vss.action

import android.content.ContentUris
import android.content.ContentValues
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.minelia.vss.R
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.CodeUtils
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.ShareVm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Sharing jobs S1-S5 from Me, "Device share", between the two seeded cloud accounts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
class ShareJobsTest {

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Account ids used both for the cloud login and for the DataStore keys.
     */
    private val alice = "alice@example.com"
    private val bob = "bob@example.com"

    /**
     * A group's children are searched only when the group is shown, so views on other pager pages
     * or in hidden fragments are skipped.
     */
    private fun <T : View> find(view: View, type: Class<T>, where: (T) -> Boolean = { true }): List<T> {
        val own = if (view.isShown && type.isInstance(view) && where(type.cast(view)!!)) listOf(type.cast(view)!!) else emptyList()
        return own + if (view is ViewGroup && view.isShown) (0 until view.childCount).flatMap { find(view.getChildAt(it), type, where) } else emptyList()
    }

    /**
     * Matches a resource string exactly, so a label with a count appended, like the device
     * picker's button, needs its own lookup.
     */
    private fun text(root: View, res: Int) = find(root, TextView::class.java) { it.text.toString() == app.getString(res) }

    /**
     * At most 30 rounds of a 100 ms sleep plus one second of looper time. Once the condition
     * holds, the remaining rounds do nothing; with the default condition all 30 run.
     */
    private fun idle(until: () -> Boolean = { false }) = repeat(30) {
        if (!until()) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    @Before
    fun seed() = IoTCloud.reset()

    /** Logs in as the stand-in does for an auth code, with the DataStore keys the login path writes. */
    private fun login(account: String) = runBlocking {
        IoTCloud.login(account)
        // A later login() overwrites all three keys, which is how a test switches from one account
        // to the other.
        app.dataStore.edit { it[logToken] = "token-$account"; it[logUserId] = account; it[logAccount] = account }
    }

    /** A share made by the logged-in account through the app's cloud API. */
    private fun share(iotId: String, to: String) {
        // The latch blocks until either callback fires, so a refused share still returns here and
        // is noticed only in the lists.
        val done = CountDownLatch(1)
        LinkVisualAPI.instance.shareByUser(listOf(iotId), to, object : IoTCallback {
            override fun onResponse(request: IoTRequest?, response: IoTResponse) = done.countDown()
            override fun onFailure(request: IoTRequest?, e: Exception) = done.countDown()
        })
        // Fails the test if no callback came within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        Thread.sleep(5) // shares are listed newest first, so each gets its own time
    }

    /** Me -> Device share, as UserUI opens it: the lists in a NavHostFragment of NavHostActivity. */
    private fun myShares(): FragmentActivity {
        val host = Robolectric.buildActivity(NavHostActivity::class.java,
            NavHostActivity.intent(app, DeviceShareFragment::class.java, false)).setup().get()
        // Stops at the first shown row or when idle's rounds run out, so callers still assert the
        // row count themselves.
        idle { rows(host).isNotEmpty() }
        return host
    }

    /**
     * The activity's first fragment holds the stack; of its children, the last visible one is
     * taken as the screen on top.
     */
    private fun top(host: FragmentActivity): Fragment =
        host.supportFragmentManager.fragments.first().childFragmentManager.fragments.last { it.isVisible }

    /** The share rows on the shown page, each the row of its state text. */
    private fun rows(host: FragmentActivity) =
        find(host.window.decorView, RecyclerView::class.java).flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            .filter { it.isShown && it is ViewGroup && it.childCount == 6 }.map { it as ViewGroup }

    private fun page(host: FragmentActivity, index: Int) {
        // Switches pages without animation; the tests use index 0 for shares made and 1 for shares
        // received.
        find(host.window.decorView, ViewPager2::class.java).single().setCurrentItem(index, false)
        idle()
    }

    private fun click(view: View) {
        // performClick returns false when the view has no listener, so a dead button fails here
        // and not later.
        assertTrue(view.performClick())
        idle()
    }

    /** S2 then the way chosen: My shares -> "+" -> DeviceShareWayFragment -> by QR code or with an account. */
    private fun chooseWay(host: FragmentActivity, way: Int) {
        // The "+" is the toolbar's last ImageView.
        click(find((host as NavHostActivity).toolbar!!, ImageView::class.java).last())
        assertTrue(top(host) is DeviceShareWayFragment)
        // way is the string id of the option's label, R.string.user_share or
        // R.string.qrcode_share.
        click(text(host.window.decorView, way).single())
    }

    /** Main (whose Home loads the cloud devices), so the device pickers have Alice's devices. */
    private fun devicesLoaded(): EquipmentCenter {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        idle { !home.dataCenter.feiyanDevices.value.isNullOrEmpty() }
        // Returned so a test can later watch feiyanDevices change after shares are answered.
        return home.dataCenter
    }

    private fun checkFirstDevice(host: FragmentActivity) {
        assertTrue(top(host) is SharedDeviceSelectFragment)
        // After the first box is checked, the button label must be the choose_device text followed
        // by "(1)".
        idle { find(host.window.decorView, CompoundButton::class.java).isNotEmpty() }
        find(host.window.decorView, CompoundButton::class.java).first().performClick()
        click(find(host.window.decorView, TextView::class.java) { it.text.toString() == "%s(%d)".format(app.getString(R.string.choose_device), 1) }.single())
    }

    @Test
    fun s4UnknownAccountIsRefusedAndAKnownOneReceivesTheShare() {
        login(alice)
        devicesLoaded()
        val host = myShares()
        chooseWay(host, R.string.user_share)
        assertTrue(top(host) is AccountSharedFragment)
        val root = host.window.decorView
        val field = find(root, EditText::class.java).single()
        // An account unknown to the cloud must bring up the user_unregister text once and leave
        // the account screen on top.
        field.setText("nobody@example.com")
        click(text(root, R.string.choose_device).single())
        idle { text(root, R.string.user_unregister).isNotEmpty() }
        assertEquals(1, text(root, R.string.user_unregister).size)
        assertTrue(top(host) is AccountSharedFragment)

        // The same field is reused; a known account moves on to the device picker.
        field.setText(bob)
        click(text(root, R.string.choose_device).single())
        idle { top(host) is SharedDeviceSelectFragment }
        checkFirstDevice(host)
        assertTrue(top(host) is AccountShared2Fragment)
        // The confirmation page shows the receiving account exactly once.
        assertEquals(1, find(root, TextView::class.java) { it.text.toString() == bob }.size)
        click(text(root, R.string.share_check).single())
        // Confirming returns to the shares list, whose single row must show the waiting state.
        idle { top(host) is DeviceShareFragment && rows(host).isNotEmpty() }
        assertTrue(top(host) is DeviceShareFragment)
        assertEquals(app.getString(R.string.wait_ascertain), (rows(host).single().getChildAt(2) as TextView).text.toString())

        // After switching to bob, his received page must show the same share, still waiting.
        login(bob)
        val received = myShares()
        page(received, 1)
        idle { rows(received).size == 1 }
        val row = rows(received).single()
        assertEquals(app.getString(R.string.wait_ascertain), (row.getChildAt(2) as TextView).text.toString())
    }

    @Test
    fun s1InitiatedAndReceivedListsEachOpenTheirDetail() {
        login(bob)
        // bob shares one camera to alice first, then alice shares two devices to bob, so alice
        // sees two made and one received.
        share("iot-ipc-3", alice)
        login(alice)
        share("iot-ipc-1", bob)
        share("iot-nvr-1", bob)
        val host = myShares()
        assertEquals(2, rows(host).size)
        page(host, 1)
        idle { rows(host).size == 1 }
        val received = rows(host).single()
        // The received row's count text is share_device_info formatted with 1, the number of
        // devices in that share.
        assertEquals(app.getString(R.string.share_device_info, 1), (received.getChildAt(3) as TextView).text.toString())
        // A received share opens DeviceShareDesc2Fragment, while an initiated one opens
        // DeviceShareDescFragment below.
        click(received.getChildAt(5))
        assertTrue(top(host) is DeviceShareDesc2Fragment)
        // Back pops the detail so the pager is on top again.
        host.onBackPressedDispatcher.onBackPressed()
        idle()
        page(host, 0)
        click(rows(host).first().getChildAt(5))
        assertTrue(top(host) is DeviceShareDescFragment)
    }

    @Test
    fun s1LoadingMoreAfterAFailedFirstPageFillsTheLists() {
        val host = myShares() // no session yet: the first page is refused
        login(alice)
        // Scoped to the host's first fragment; the test reads the list data from this ViewModel.
        val shares = ViewModelProvider(host.supportFragmentManager.fragments.first())[ShareVm::class.java]
        // Load-more after the login asks again; the initiated list becomes an empty list, not
        // null, since nothing was shared in this test.
        find(host.window.decorView, SmartRefreshLayout::class.java).first().autoLoadMore()
        idle { shares.initiatedList.value != null }
        assertEquals(emptyList<ShareSection>(), shares.initiatedList.value)
    }

    @Test
    fun s5SharerCancelsAShareFromItsDetail() {
        login(alice)
        share("iot-ipc-1", bob)
        val host = myShares()
        click(rows(host).single().getChildAt(5))
        val root = host.window.decorView
        click(text(root, R.string.cancel_share).single())
        // The confirm dialog is a MsgTipDialog in the detail fragment's child manager.
        val dialog = top(host).childFragmentManager.fragments.filterIsInstance<MsgTipDialog>().single()
        click(find(dialog.dialog!!.window!!.decorView, TextView::class.java) { it.text.toString() == app.getString(R.string.sure) }.single())
        // The cancel button disappears once the cancel has gone through.
        idle { text(root, R.string.cancel_share).isEmpty() }
        assertTrue(text(root, R.string.cancel_share).isEmpty())

        login(bob)
        val received = myShares()
        page(received, 1)
        idle { rows(received).size == 1 }
        // The receiver's row shows had_cancel as its state.
        assertEquals(app.getString(R.string.had_cancel), (rows(received).single().getChildAt(2) as TextView).text.toString())
    }

    @Test
    fun s5ReceiverAcceptsOneShareAndRefusesAnotherAndOnlyTheAcceptedDeviceJoinsTheirDevices() {
        login(alice)
        share("iot-ipc-1", bob)
        share("iot-nvr-1", bob)
        login(bob)
        val center = devicesLoaded()
        val host = myShares()
        page(host, 1)
        // Shares are listed newest first, so row 1 is the older iot-ipc-1 share and row 0 the
        // iot-nvr-1 one; row 1 is accepted and row 0 refused.
        idle { rows(host).size == 2 }
        val root = host.window.decorView
        for ((row, answer) in listOf(1 to R.string.accept_share, 0 to R.string.refuse_share)) {
            click(rows(host)[row].getChildAt(5))
            assertTrue(top(host) is DeviceShareDesc2Fragment)
            click(text(root, answer).single())
            // Waits until the detail offers neither the answer given nor accept.
            idle { text(root, answer).isEmpty() && text(root, R.string.accept_share).isEmpty() }
            assertTrue(text(root, R.string.accept_share).isEmpty())
            // Back to the list before the next row; rows(host) is read again each round.
            host.onBackPressedDispatcher.onBackPressed()
            idle()
        }
        // center was taken before the answers and must pick up the accepted camera without Main
        // being reopened.
        idle { center.feiyanDevices.value.orEmpty().any { it.equipmentId == "iot-ipc-1" } }
        val ids = center.feiyanDevices.value.orEmpty().map { it.equipmentId }
        assertTrue(ids.toString(), "iot-ipc-1" in ids)
        assertFalse(ids.toString(), "iot-nvr-1" in ids)
    }

    @Test
    fun shareButtonsWaitForAnAccountAndForCheckedDevicesWhichTheyCount() {
        login(alice)
        devicesLoaded()
        val host = myShares()
        chooseWay(host, R.string.user_share)
        val root = host.window.decorView
        val next = text(root, R.string.choose_device).single()
        // The button stays disabled while the account field is empty.
        assertFalse(next.isEnabled)
        find(root, EditText::class.java).single().setText(bob)
        assertTrue(next.isEnabled)
        click(next)
        idle { find(root, CompoundButton::class.java).size > 1 }
        // Needs at least two devices. Checking both gives the count 2 and enables the button;
        // unchecking both gives 0 and disables it again.
        val (first, second) = find(root, CompoundButton::class.java)
        fun button(count: Int) = find(root, TextView::class.java) { it.text.toString() == "%s(%d)".format(app.getString(R.string.choose_device), count) }.single()
        assertFalse(button(0).isEnabled)
        first.performClick(); second.performClick()
        assertTrue(button(2).isEnabled)
        first.performClick(); second.performClick()
        assertFalse(button(0).isEnabled)
    }

    @Test
    fun s3QrCodeOfTheChosenDevicesDecodesToTheShareCodeAndIsSavedToTheAlbum() {
        login(alice)
        devicesLoaded()
        val host = myShares()
        chooseWay(host, R.string.qrcode_share)
        checkFirstDevice(host)
        idle { top(host) is QRCodeGenerateFragment }
        // The QR bitmap is found as the only shown image whose bitmap is 250 pixels wide.
        val image = find(host.window.decorView, ImageView::class.java) { (it.drawable as? BitmapDrawable)?.bitmap?.width == 250 }.single()
        val code = CodeUtils.parseQRCode((image.drawable as BitmapDrawable).bitmap)
        assertTrue(code, code.startsWith("THING_SHARE_"))

        // Robolectric's resolver numbers inserts one up: the app's picture comes after this probe row
        val album = MediaStore.Images.Media.getContentUri("external_primary")
        val next = ContentUris.parseId(host.contentResolver.insert(album, ContentValues())!!) + 1
        val saved = ByteArrayOutputStream()
        // Registering a stream for the expected uri captures the bytes the app writes there;
        // another insert before the save would shift the id and leave saved empty.
        shadowOf(host.contentResolver).registerOutputStream(ContentUris.withAppendedId(album, next), saved)
        click(text(host.window.decorView, R.string.download_to_local).single())
        idle { saved.size() > 0 }
        // The last insert is the app's, and its values carry the file name and the album folder.
        val values = shadowOf(host.contentResolver).insertStatements.last().contentValues
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("share_qrcode_"))
        assertEquals("Pictures/zanuo", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // Decoding the written bytes shows that the saved picture holds the same code as the one
        // on screen.
        assertEquals(code, CodeUtils.parseQRCode(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())))
    }
}
