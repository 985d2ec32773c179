package com.minelia.vss.action

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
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

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle(until: () -> Boolean) = repeat(50) {
        if (!until()) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    @Before
    fun loggedInWithLanDevices() = runBlocking {
        IoTCloud.reset()
        IoTCloud.login("auth-alice")
        app.dataStore.edit {
            it[logToken] = "token-alice"
            it[logUserId] = "user-alice"
            it[logAccount] = "alice@example.com"
        }
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        // The NVR was added after the cloud bindings were made, the camera long before.
        db.netDeviceDao().insert(lan("LANNVR0011B", "127.0.0.11", "nvr4pass", 4, System.currentTimeMillis() + 60_000),
            lan("LANIPC0010A", "127.0.0.10", "admin123", 1, 1_000L))
        db.close()
    }

    private fun lan(sn: String, ip: String, password: String, channels: Int, added: Long) = NetDevice(sn).apply {
        addTime = added; devName = sn; userName = "admin"; this.password = password; chanNo = channels
        iP = ip; port = "37777"
    }

    private fun home(): Pair<MainActivity, HomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        idle { (home.dataCenter.devices.value?.size ?: 0) >= 5 }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return main to home
    }

    @Test
    fun lanAndCloudDevicesMergedInComparatorOrder() {
        val devices = home().second.dataCenter.devices.value!!
        // Newest binding first: the NVR added a minute from now, Alice's cloud devices, the old camera last.
        assertEquals("LANNVR0011B", devices.first().equipmentId)
        assertEquals("LANIPC0010A", devices.last().equipmentId)
        assertTrue(devices.subList(1, devices.size - 1).all { it is FeiyanDevice })
        assertEquals(devices.sortedByDescending { it.devBindTime }, devices)
    }
}
