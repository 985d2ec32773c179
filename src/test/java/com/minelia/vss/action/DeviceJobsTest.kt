package com.minelia.vss.action

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.minelia.vss.R
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.local.netPush
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.ui.DeviceDescUi
import com.minelia.vss.ui.ScanUi
import com.minelia.vss.utils.CodeUtils
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.vm.EquipmentCenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Device jobs D1-D7, S6 and B6 as Alice (cloud seed) with LAN devices of a fresh copy of the LAN seed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class DeviceJobsTest {

    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * Lists the view itself and then its descendants, depth first, hidden ones included; callers
     * filter by isShown where it matters.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Only shown text views, in tree order; EditTexts count too, so a field's contents appear
     * among the texts. d1's drop/take relies on this order.
     */
    private fun texts(v: View) = views(v).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }

    private fun idle(until: () -> Boolean = { false }) = repeat(60) {
        if (!until()) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    /**
     * Asserts that a listener took the click, then gives the app the full idle time to react.
     */
    private fun click(v: View) {
        assertTrue(v.performClick())
        idle()
    }

    @Before
    fun loggedIn() {
        IoTCloud.reset()
        login("alice@example.com")
        // A copy of the LAN seed gives each test devices with their seeded state and undelivered events.
        val seed = File.createTempFile("lan-seed", ".json")
        seed.writeBytes(javaClass.classLoader!!.getResourceAsStream("com/company/NetSDK/lan-seed.json").readBytes())
        System.setProperty("netsdk.seed", seed.path)
    }

    @After
    fun defaultSeed() {
        // Clears the property so this class's temporary seed copy is not used after the test.
        System.clearProperty("netsdk.seed")
    }

    /**
     * Writes the same three keys LoginTest checks after a real login: token "token-<account>",
     * with the account as both user id and account name. s6 calls this again to switch between Bob
     * and Alice.
     */
    private fun login(account: String) = runBlocking {
        IoTCloud.login(account)
        app.dataStore.edit { it[logToken] = "token-$account"; it[logUserId] = account; it[logAccount] = account }
    }

    /**
     * Builds a new database through the DI module's factory on every call and closes it even when
     * the block throws. Because it is called inside idle lambdas, each poll reads the current rows
     * afresh.
     */
    private fun <T> db(block: suspend AppDatabase.() -> T): T = runBlocking {
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        try { db.block() } finally { db.close() }
    }

    /**
     * The serial doubles as the device name, and chanNo follows the channel list: the four NVR
     * channels in d2 give chanNo 4.
     */
    private fun lan(sn: String, ip: String, password: String, channels: List<String>, added: Long = 1_000L) = NetDevice(sn).apply {
        addTime = added; devName = sn; userName = "admin"; this.password = password; chanNo = channels.size
        iP = ip; port = "37777"; channelNames = channels
    }

    /**
     * A getter, so each use builds a new NetDevice; b6's apply on it does not carry over to other
     * uses.
     */
    private val camera get() = lan("LANIPC0010A", "127.0.0.10", "admin123", listOf("Front door"))

    /** MainActivity with the LAN devices given stored, once Home holds every device. */
    private fun main(vararg lanDevices: NetDevice): Pair<MainActivity, EquipmentCenter> {
        if (lanDevices.isNotEmpty()) db { netDeviceDao().insert(*lanDevices) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val center = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().dataCenter
        // size falls back to -1 while the list is still null, so even with no LAN devices the wait
        // lasts until Home publishes a list and the cloud list is non-empty.
        idle { (center.netDevices.value?.size ?: -1) >= lanDevices.size && !center.feiyanDevices.value.isNullOrEmpty() }
        // && binds tighter than ||, so a device passes either when Home holds it with a nonzero
        // login handle or when it counts as offline, whatever its row shows.
        idle { lanDevices.all { d -> center.netDevices.value.orEmpty().any { it.equipmentId == d.snNo && it.loginHandle != 0L || !isOnline(d) } } }
        return main to center
    }

    private fun isOnline(d: NetDevice) = d.iP != "127.0.0.12"

    private fun nav(fragment: Class<*>, primary: Boolean = true, id: String? = null): NavHostActivity {
        // The optional id travels as the "argument1" extra, which is how details() names the
        // device to show.
        val intent = NavHostActivity.intent(app, fragment, primary).apply { id?.let { putExtra("argument1", it) } }
        return Robolectric.buildActivity(NavHostActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The shown fragment inside the NavHostFragment a non-primary NavHostActivity holds. */
    private fun top(host: FragmentActivity): Fragment =
        host.supportFragmentManager.fragments.first().childFragmentManager.fragments.last { it.isVisible }

    /**
     * Matches fields by their hint text, resolved from the string resource, so the order of the
     * form does not matter.
     */
    private fun field(root: View, hint: Int) = views(root).filterIsInstance<EditText>().first { it.hint == app.getString(hint) }

    /**
     * Blocks on a latch for at most five seconds and asserts that it was released. On failure,
     * data stays null and JSONObject("null") throws, so a failed request also ends the test.
     */
    private fun cloud(request: (IoTCallback) -> Unit): JSONObject {
        var data: Any? = null
        val done = CountDownLatch(1)
        request(object : IoTCallback {
            override fun onResponse(request: IoTRequest?, response: IoTResponse) { data = response.data; done.countDown() }
            override fun onFailure(request: IoTRequest?, e: Exception) = done.countDown()
        })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        return JSONObject(data.toString())
    }

    @Test
    fun d1PullToRefreshShowsADeviceBoundMeanwhileAndOfflineDevicesAsOffline() {
        val (main, center) = main(lan("LANIPC0012C", "127.0.0.12", "admin123", listOf("Back yard")))
        val shown = texts(main.window.decorView)
        // With the offline device stored, its name is followed by "LAN", "IPC" and "Offline" as
        // the next three shown texts.
        assertEquals(listOf("LANIPC0012C", "LAN", "IPC", "Offline"), shown.drop(shown.indexOf("LANIPC0012C")).take(4))
        // Binds camera IP1000000002 straight through the cloud API, so Home only learns of it (as
        // iot-ipc-2) on a refresh, as the next check confirms.
        cloud { LinkVisualAPI.instance.bindByTime("YOUR_PRODUCT_KEY_10", "IP1000000002", it) }
        assertFalse(center.feiyanDevices.value!!.any { it.equipmentId == "iot-ipc-2" })
        // The IPC count is taken before the refresh, so the check after it is relative to what
        // Home already showed.
        val cameras = texts(main.window.decorView).count { it == "IPC" }
        // autoRefresh acts as a pull on the single refresh layout; single fails if Home holds none
        // or several.
        views(main.window.decorView).filterIsInstance<SmartRefreshLayout>().single().autoRefresh()
        idle { center.feiyanDevices.value!!.any { it.equipmentId == "iot-ipc-2" } }
        // A camera with no alias shows its product name as title and type.
        idle { texts(main.window.decorView).count { it == "IPC" } == cameras + 2 }
        assertEquals(cameras + 2, texts(main.window.decorView).count { it == "IPC" })
    }

    @Test
    fun d2SearchFindsChannelsByNameAndOffersTheWordAgain() {
        main(lan("LANNVR0011B", "127.0.0.11", "nvr4pass", listOf("Gate", "Yard", "Garage", "Hall")))
        val host = nav(SearchFragment::class.java)
        val root = host.window.decorView
        val et = views(root).filterIsInstance<EditText>().single()
        // The lower-case "lannvr" must match serial LANNVR0011B, and channel "Yard" must show with
        // it.
        et.setText("lannvr")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search must also be saved as the only history entry, read from Room on each poll.
        idle { texts(root).containsAll(listOf("LANNVR0011B", "Yard")) && db { searchDao().all.first().map { it.name } } == listOf("lannvr") }
        assertTrue(texts(root).containsAll(listOf("LANNVR0011B", "Yard")))
        assertEquals(listOf("lannvr"), db { searchDao().all.first().map { it.name } })
        et.setText("")
        // Clearing the field hides the results and shows the history entry instead.
        idle { !texts(root).contains("LANNVR0011B") && texts(root).contains("lannvr") }
        assertFalse(texts(root).contains("LANNVR0011B"))
        // The search field itself is left out so that only the history entry matches; single fails
        // if several views show the word.
        click(views(root).filterIsInstance<TextView>().single { it.isShown && it.text.toString() == "lannvr" && it !is EditText })
        idle { et.text.toString() == "lannvr" && texts(root).contains("LANNVR0011B") }
        assertEquals("lannvr", et.text.toString())
        assertTrue(texts(root).contains("LANNVR0011B"))
    }

    @Test
    fun d4LanSearchListsOnlineDevicesAndATapOpensTheAddFormFilledIn() {
        val host = nav(IPSearchFragment::class.java)
        val root = host.window.decorView
        idle { texts(root).containsAll(listOf("127.0.0.10", "127.0.0.11")) }
        val shown = texts(root)
        assertTrue(shown.containsAll(listOf(app.getString(R.string.search_dev_model, "IPC-4M-Bullet"),
            app.getString(R.string.search_dev_sn, "LANIPC0010A"), app.getString(R.string.search_dev_model, "NVR-4CH"),
            app.getString(R.string.search_dev_sn, "LANNVR0011B"))))
        assertFalse(shown.contains("127.0.0.12"))
        val rv = views(root).filterIsInstance<RecyclerView>().single()
        // The row is chosen by its own texts, since the list's order is not fixed by this test.
        click((0 until rv.childCount).map { rv.getChildAt(it) }.single { texts(it).contains("127.0.0.10") })
        // The tap adds IPAddFragment under its simple class name as tag, and its fields must hold
        // the found device's IP, port and user name.
        val add = host.supportFragmentManager.findFragmentByTag(IPAddFragment::class.java.simpleName)!!.requireView()
        assertEquals(listOf("127.0.0.10", "37777", "admin"), listOf(R.string.please_dev_ip_input, R.string.please_dev_port_input,
            R.string.please_create_username_input).map { field(add, it).text.toString() })
    }

    /** The scanner as Home opens it, given a picture from the album holding a QR code of [content]. */
    private fun scanFromAlbum(content: String): NavHostActivity {
        // The file name comes from the content's hash, so each QR content gets its own file in the
        // cache directory.
        val file = File(app.cacheDir, "qr-${content.hashCode()}.png")
        val qr = CodeUtils.createQRCode(content, 400)!!
        val image = BufferedImage(qr.width, qr.height, BufferedImage.TYPE_INT_RGB)
        // ImageIO writes only java.awt images, so the Android bitmap's ARGB pixels are copied one
        // by one into an RGB image, dropping alpha.
        for (x in 0 until qr.width) for (y in 0 until qr.height) image.setRGB(x, y, qr.getPixel(x, y))
        ImageIO.write(image, "png", file)
        val host = nav(CaptureFragment::class.java, false)
        // Opens the scanner as a non-primary host and taps the album button of its private ScanUi.
        click((CaptureFragment::class.java.getDeclaredField("contentUi").apply { isAccessible = true }.get(top(host)) as ScanUi).album)
        val shadow = shadowOf(host)
        val pick = shadow.nextStartedActivityForResult
        // Answers the album pick with the PNG's file URI, as a gallery app would return it.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Ends when the host finishes, as for a share code in s6, or when the bind form is shown,
        // as in d5.
        idle { host.isFinishing || top(host) is BindFragment }
        return host
    }

    /** Fills the bind screen's password, taps add and returns the texts of the result screen. */
    private fun bind(host: NavHostActivity, password: String, serial: String? = null): List<String> {
        val root = top(host).requireView()
        // Destructuring takes the first two fields, serial then password, and throws if the form
        // holds fewer.
        val (name, pass) = views(root).filterIsInstance<EditText>()
        serial?.let { name.setText(it) }
        pass.setText(password)
        // single fails unless exactly one text view shows the confirm string.
        click(views(root).filterIsInstance<TextView>().single { it.text == app.getString(R.string.ascertain) })
        idle { top(host) is BindResultFragment }
        return texts(top(host).requireView())
    }

    /** Robolectric answers MediaStore's getBitmap with a blank picture; this one decodes what the uri holds. */
    @Implements(MediaStore.Images.Media::class)
    class AlbumPictures {
        companion object {
            /**
             * JvmStatic makes this a static method, matching the static MediaStore method it
             * stands in for.
             */
            @JvmStatic
            @Implementation
            fun getBitmap(cr: ContentResolver, url: Uri): Bitmap = cr.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
        }
    }

    @Test
    @Config(shadows = [AlbumPictures::class])
    fun d5QrFromAlbumBindsTheCloudDeviceWhichJoinsHome() {
        val (_, center) = main()
        val host = scanFromAlbum("IP1000000002")
        // The serial read from the QR code fills the first field, which must then be locked
        // against editing.
        val serial = views(top(host).requireView()).filterIsInstance<EditText>().first()
        assertEquals("IP1000000002", serial.text.toString())
        assertFalse(serial.isEnabled)
        assertTrue(bind(host, "admin123").contains(app.getString(R.string.add_device_success)))
        // Binding must make the cloud device iot-ipc-2 appear in Home's cloud list.
        idle { center.feiyanDevices.value!!.any { it.equipmentId == "iot-ipc-2" } }
        assertTrue(center.feiyanDevices.value!!.any { it.equipmentId == "iot-ipc-2" })
    }

    @Test
    fun manualBindRefusesAnUnknownSerialAndAWrongPasswordWhichLeavesTheDeviceUnbound() {
        val (_, center) = main()
        fun manual(serial: String, password: String): List<String> {
            val host = nav(CaptureFragment::class.java, false)
            // Switches the scanner to manual entry, where the serial field must stay editable.
            click(views(top(host).requireView()).filterIsInstance<TextView>().single { it.text == app.getString(R.string.addSN_Manually) })
            assertTrue(views(top(host).requireView()).filterIsInstance<EditText>().first().isEnabled)
            return bind(host, password, serial)
        }
        // An unknown serial must be refused as unsupported; the wrong password case must be
        // refused as invalid.
        assertTrue(manual("XY9900000001", "admin123").joinToString().contains(app.getString(R.string.unsupport_device)))
        assertTrue(manual("IP1000000002", "wrong").joinToString().contains(app.getString(R.string.password_invalid)))
        // A refresh and the cloud's own binding list both confirm that the failed attempt left
        // iot-ipc-2 unbound.
        center.refreshFeiyanDevs()
        idle()
        assertFalse(center.feiyanDevices.value!!.any { it.equipmentId == "iot-ipc-2" })
        assertFalse(cloud { LinkVisualAPI.instance.queryBindings(1, 20, it) }.toString().contains("iot-ipc-2"))
    }

    @Test
    @Config(shadows = [AlbumPictures::class])
    fun s6ShareQrOfAnotherAccountBindsTheSharedDevice() {
        // Bob creates the share code for iot-ipc-3; the session then switches back to Alice before
        // Home is built.
        login("bob@example.com")
        val code = cloud { LinkVisualAPI.instance.shareByQr(listOf("iot-ipc-3"), it) }.getString("qrKey")
        login("alice@example.com")
        val (_, center) = main()
        val host = scanFromAlbum(code)
        // A share code needs no bind form: the scanner finishes with the success text as its
        // "argument1" result extra.
        assertTrue(host.isFinishing)
        assertEquals(app.getString(R.string.bind_success), shadowOf(host).resultIntent.getStringExtra("argument1"))
        idle { center.feiyanDevices.value!!.any { it.equipmentId == "iot-ipc-3" } }
        assertTrue(center.feiyanDevices.value!!.any { it.equipmentId == "iot-ipc-3" })
    }

    private fun details(id: String): Pair<NavHostActivity, DeviceDescUi> {
        val host = nav(DeviceDetailFragment::class.java, id = id)
        idle()
        val fragment = host.supportFragmentManager.findFragmentByTag(DeviceDetailFragment::class.java.simpleName)!!
        // Reads the private contentUi field by reflection, so the tests can reach the switches and
        // buttons directly.
        val ui = DeviceDetailFragment::class.java.getDeclaredField("contentUi").apply { isAccessible = true }.get(fragment)
        return host to ui as DeviceDescUi
    }

    /**
     * The click runs while the view reports itself pressed, as during a real touch; its return
     * value is not asserted.
     */
    private fun press(v: View) {
        v.isPressed = true
        v.performClick()
        v.isPressed = false
        idle()
    }

    /** Taps [button], confirms the dialog it opens and tells whether the tip [tip] follows. */
    private fun confirmed(host: FragmentActivity, button: View, tip: Int): Boolean {
        click(button)
        val fragment = host.supportFragmentManager.findFragmentByTag(DeviceDetailFragment::class.java.simpleName)!!
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<MsgTipDialog>().single()
        click(views(dialog.dialog!!.window!!.decorView).filterIsInstance<TextView>().single { it.text == app.getString(R.string.sure) })
        // The tip is looked for in whatever dialog Robolectric opened last, checked on each poll.
        fun shown() = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().any { it.text == app.getString(tip) }
        idle { shown() }
        return shown()
    }

    @Test
    fun d6CloudDetailsSwitchLinkageAndPushRebootAndDeleteFromHomeAndFavourites() {
        val (main, center) = main()
        // The favourite holds the camera and an NVR channel, so deleting the camera must leave
        // only the channel in it.
        db { favoriteDao().insert(Collector("Doors", listOf("iot-ipc-1", "iot-nvr-1-ch1"), userId = "alice@example.com")) }
        val (host, ui) = details("iot-ipc-1")
        idle { ui.switch1.isChecked && ui.switch2.isChecked }
        assertTrue(ui.switch1.isChecked)
        assertTrue(ui.switch2.isChecked)
        press(ui.switch1)
        press(ui.switch2)
        // The details are opened again in a new host, so the switch states must come back from
        // storage rather than from the old views.
        host.finish()
        val (again, ui2) = details("iot-ipc-1")
        assertFalse(ui2.switch1.isChecked)
        assertFalse(ui2.switch2.isChecked)
        assertTrue(confirmed(again, ui2.bnReboot, R.string.reboot_success))
        assertTrue(confirmed(again, ui2.bn, R.string.delete_success))
        // The deletion must reach Home's cloud list, Home's shown texts and the favourite row
        // before the checks run.
        idle { center.feiyanDevices.value!!.none { it.equipmentId == "iot-ipc-1" } && !texts(main.window.decorView).contains("Front door") &&
            db { favoriteDao().find("alice@example.com")!!.single().iotIds } == listOf("iot-nvr-1-ch1") }
        assertFalse(center.feiyanDevices.value!!.any { it.equipmentId == "iot-ipc-1" })
        assertFalse(texts(main.window.decorView).contains("Front door"))
        assertEquals(listOf("iot-nvr-1-ch1"), db { favoriteDao().find("alice@example.com")!!.single().iotIds })
    }

    /** The linkage switch of the NVR channel [name] in the details. */
    private fun linkage(ui: DeviceDescUi, name: String): View {
        // The list is picked by its adapter, as the details may hold other RecyclerViews; the
        // row's only ImageView is its switch, whose state is isSelected.
        val rv = views(ui.root).filterIsInstance<RecyclerView>().single { it.adapter === ui.linkageAdapter }
        return views((0 until rv.childCount).map { rv.getChildAt(it) }.single { texts(it).contains(name) }).filterIsInstance<ImageView>().single()
    }

    @Test
    fun d6NvrDetailsChannelLinkageSwitchIsKeptAfterReopening() {
        main()
        val (host, ui) = details("iot-nvr-1")
        idle { linkage(ui, "Gate").isSelected }
        assertTrue(linkage(ui, "Gate").isSelected)
        // One click turns Gate's linkage off, which the reopened details must show.
        click(linkage(ui, "Gate"))
        host.finish()
        val (_, ui2) = details("iot-nvr-1")
        // Yard is off, so the total button is selected once the states are loaded.
        idle { ui2.total.isSelected }
        // A further full idle lets the channel rows load after the total button settles.
        idle()
        assertFalse(linkage(ui2, "Gate").isSelected)
    }

    @Test
    fun d6LanDetailsSwitchLinkageOnTheDeviceAndPushInRoomRebootAndDelete() {
        val (_, center) = main(camera)
        val (host, ui) = details("LANIPC0010A")
        // The seeded LAN camera starts with linkage on and push off; the presses swap both.
        idle { ui.switch1.isChecked && !ui.switch2.isChecked }
        assertTrue(ui.switch1.isChecked)
        assertFalse(ui.switch2.isChecked)
        press(ui.switch1)
        press(ui.switch2)
        // Push for a LAN device is kept in its Room row, which the test expects to be the only
        // one.
        idle { db { netDeviceDao().find()!!.single().pushOpened } }
        assertTrue(db { netDeviceDao().find()!!.single().pushOpened })
        host.finish()
        val (again, ui2) = details("LANIPC0010A")
        idle { !ui2.switch1.isChecked && ui2.switch2.isChecked }
        assertFalse(ui2.switch1.isChecked)
        assertTrue(ui2.switch2.isChecked)
        assertTrue(confirmed(again, ui2.bnReboot, R.string.reboot_success))
        assertTrue(confirmed(again, ui2.bn, R.string.delete_success))
        // The delete must empty Home's LAN list and the stored LAN devices alike.
        idle { center.netDevices.value!!.isEmpty() && db { netDeviceDao().find().isNullOrEmpty() } }
        assertTrue(center.netDevices.value!!.isEmpty())
        assertTrue(db { netDeviceDao().find().isNullOrEmpty() })
    }

    @Test
    fun d7RenameShowsOnHomeAndInDetails() {
        val (main, _) = main()
        val (host, ui) = details("iot-ipc-1")
        click(ui.edit)
        val alias = host.supportFragmentManager.findFragmentByTag(ModifyDeviceAliasFragment::class.java.simpleName)!!.requireView()
        views(alias).filterIsInstance<EditText>().single().setText("Porch door")
        click(views(alias).filterIsInstance<TextView>().single { it.text == app.getString(R.string.ascertain) })
        // The details show the alias at the start of a multi-line text, while Home shows it as a
        // text of its own.
        idle { texts(host.window.decorView).any { it.startsWith("Porch door\n") } && texts(main.window.decorView).contains("Porch door") }
        assertTrue(texts(host.window.decorView).any { it.startsWith("Porch door\n") })
        assertTrue(texts(main.window.decorView).contains("Porch door"))
    }

    @Test
    fun b6LanAlarmStoredWithItsPictureAndNotified() {
        // The app-wide LAN push switch is set here, and the device's own switch below, before Home
        // starts.
        runBlocking { app.dataStore.edit { it[netPush] = true } }
        main(camera.apply { pushOpened = true })
        // getLatestEntries may give null, hence orEmpty; the wait asks for at least three events,
        // with at least one cover picture saved under the name FileUtil derives from the event id.
        idle { db { netEventDao().getLatestEntries(10) }.orEmpty().let { e -> e.size >= 3 &&
            e.any { File(FileUtil.getIntelligentAlarmCoverFileDir(app), FileUtil.getCoverFileName(it.id.toString())).exists() } } }
        val events = db { netEventDao().getLatestEntries(10) }!!
        // Every stored event must come from the one seeded camera.
        assertEquals(listOf("127.0.0.10"), events.map { it.IP }.distinct())
        // The cross-region alarm came with a picture, saved under its time in seconds.
        assertTrue(events.any { File(FileUtil.getIntelligentAlarmCoverFileDir(app), FileUtil.getCoverFileName(it.id.toString())).exists() })
        // With both push switches on, each alarm posts a notification that opens its detail.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        idle { posted.allNotifications.isNotEmpty() }
        // The notification's PendingIntent must open EventDescActivity.
        val open = shadowOf(posted.allNotifications.first().contentIntent).savedIntent
        assertEquals(EventDescActivity::class.java.name, open.component!!.className)
    }
}
