/*
 * Robolectric tests of the merged device list and of adding a LAN device by IP. Before each test
 * the app is signed in. `home` writes two LAN rows straight into the Room database, starts
 * MainActivity and waits until HomeFragment's data center holds at least five devices, so the
 * assertions see the list after cloud and LAN devices have been merged. `addIpDevice` drives
 * IPAddFragment inside its own NavHostActivity and returns the visible texts of the
 * BindResultFragment that follows. Both view walkers read the live window tree.
 */
package com.minelia.vss.action

import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory
import com.minelia.vss.R
import com.minelia.vss.main.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Device jobs from MainActivity, logged in as Alice (cloud seed) with the seeded LAN devices added. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DevicesTest {

    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * Depth-first, in child order. A hidden view drops its whole subtree, so the lists compared
     * below contain only what is on screen; EditText is a TextView, so field contents count too.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Runs before every test, so each test starts signed in.
     */
    @Before
    fun loggedIn() = signInAlice(app)

    /**
     * runBlocking makes sure both rows are written before `home` builds the activity that loads
     * them.
     */
    private fun addLanDevices() = runBlocking {
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        // The NVR was added after the cloud bindings were made, the camera long before.
        db.netDeviceDao().insert(lan("LANNVR0011B", "127.0.0.11", "nvr4pass", 4, System.currentTimeMillis() + 60_000),
            lan("LANIPC0010A", "127.0.0.10", "admin123", 1, 1_000L))
        db.close()
    }

    /**
     * Keeps the first `channels` names: 1 gives just "Gate", 4 gives all four. `added` becomes
     * addTime, so the NVR, a minute in the future, sorts ahead of the cloud bindings.
     */
    private fun lan(sn: String, ip: String, password: String, channels: Int, added: Long) = NetDevice(sn).apply {
        addTime = added; devName = sn; userName = "admin"; this.password = password; chanNo = channels
        iP = ip; port = "37777"; channelNames = listOf("Gate", "Yard", "Garage", "Hall").take(channels)
    }

    /**
     * The inserts must come before activity setup so the first load already includes them. The
     * extra second on the main looper lets the rows lay out before their texts are read.
     */
    private fun home(): Pair<MainActivity, HomeFragment> {
        addLanDevices()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        idle { (home.dataCenter.devices.value?.size ?: 0) >= 5 }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return main to home
    }

    @Test
    fun lanAndCloudDevicesMergedInComparatorOrder() {
        // The `!!` relies on `home` having waited for a non-null list.
        val devices = home().second.dataCenter.devices.value!!
        // Newest binding first: the NVR added a minute from now, Alice's cloud devices, the old camera last.
        assertEquals("LANNVR0011B", devices.first().equipmentId)
        assertEquals("LANIPC0010A", devices.last().equipmentId)
        assertTrue(devices.subList(1, devices.size - 1).all { it is FeiyanDevice })
        // sortedByDescending is stable, so this also requires devices with equal bind times to
        // keep their current relative order.
        assertEquals(devices.sortedByDescending { it.devBindTime }, devices)
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp-xhdpi")
    fun homeListsCloudAndLanDevicesAndTheNvrChannels() {
        val (main, _) = home()
        val shown = texts(main.window.decorView)
        // Newest first: the LAN NVR with its four channels, Alice's camera, her NVR with Yard offline, the old camera.
        assertEquals(listOf("LANNVR0011B", "LAN", "Gate", "Online", "Yard", "Online", "Garage", "Online", "Hall", "Online",
            "IPC", "IPC", "Online", "NVR", "Gate", "Online", "Yard", "Offline", "LANIPC0010A", "LAN", "IPC", "Online"),
            shown.subList(shown.indexOf("LANNVR0011B"), shown.indexOf("LANIPC0010A") + 4))
    }

    /**
     * Pre-order list of a view and all its descendants. Unlike `texts`, it includes hidden views.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * `first` throws NoSuchElementException when no field has this hint, so a changed hint string
     * fails the test at this point.
     */
    private fun fill(root: View, hint: String, text: String) =
        views(root).filterIsInstance<EditText>().first { it.hint == hint }.setText(text)

    /** Fills IPAddFragment as a user would, taps add and returns the texts of the screen that follows. */
    private fun addIpDevice(ip: String, password: String): List<String> {
        val nav = Robolectric.buildActivity(NavHostActivity::class.java,
            NavHostActivity.intent(app, IPAddFragment::class.java)).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val root = nav.supportFragmentManager.findFragmentByTag(IPAddFragment::class.java.simpleName)!!.requireView()
        // EditText is excluded because it is also a TextView and could hold the same text.
        val add = views(root).first { it !is EditText && (it as? TextView)?.text == app.getString(R.string.complete) }
        mapOf(R.string.please_dev_name_input to "Porch", R.string.please_dev_port_input to "37777",
            R.string.please_create_username_input to "admin", R.string.please_dev_user_password_input to password)
            .forEach { (hint, text) -> fill(root, app.getString(hint), text) }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // All fields except the IP are filled at this point, so the add button must still be
        // disabled.
        assertTrue(!add.isEnabled)
        fill(root, app.getString(R.string.please_dev_ip_input), ip)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // performClick returns true only when a click listener was attached and ran.
        assertTrue(add.performClick())
        idle { nav.supportFragmentManager.findFragmentByTag(BindResultFragment::class.java.simpleName)?.view != null }
        return texts(nav.supportFragmentManager.findFragmentByTag(BindResultFragment::class.java.simpleName)!!.requireView())
    }

    @Test
    fun addIpDeviceRefusesNoIpReportsWrongPasswordAndSavesTheRightOne() = runBlocking {
        // joinToString lets the error match even when it is part of a longer text.
        assertTrue(addIpDevice("127.0.0.10", "wrong").joinToString().contains(app.getString(R.string.NET_LOGIN_ERROR_PASSWORD)))
        assertTrue(addIpDevice("127.0.0.11", "nvr4pass").contains(app.getString(R.string.add_device_success)))
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        val saved = db.netDeviceDao().find()!!.single()
        db.close()
        assertEquals(listOf("LANNVR0011B", "Porch", "127.0.0.11", 4, listOf("Gate", "Yard", "Garage", "Hall")),
            listOf(saved.snNo, saved.devName, saved.iP, saved.chanNo, saved.channelNames))
    }
}
