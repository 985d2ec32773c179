/*
 * Opens the app database through the DI module's factory and drives each DAO in turn. The DAOs
 * covered are favourite groups per user including the shared id, search words, remembered
 * accounts, device aliases, LAN devices with their alarm events, and browse history trimming. Each
 * test writes rows and reads them back through the DAO's flows or plain queries, checking order
 * and which rows replace or survive.
 */
package com.minelia.vss.local

import android.app.Application
import com.minelia.vss.bean.Account
import com.minelia.vss.bean.Browse
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.DeviceAlias
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.SearchWord
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Opens the app's database the way the Dagger component does and checks that what the jobs write
 * is read back as the DAO queries say.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalDataTest {

    private val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    @Test
    fun favouriteGroupsOfTheUserAndSharedOnes() = runBlocking {
        val dao = db.favoriteDao()
        dao.insert(Collector("Door", listOf("a", "b"), userId = "u1"), Collector("All", listOf("c"), userId = "share_id"),
            Collector("Other", listOf("d"), userId = "u2"))
        // Rows for u1 come back with the share_id group after the user's own; u2's group is left
        // out.
        val mine = dao.queryOnChanged("u1").first()
        assertEquals(listOf("Door" to listOf("a", "b"), "All" to listOf("c")), mine.map { it.nickname to it.iotIds })
        dao.update(mine[0].copy(nickname = "Gate", iotIds = listOf("b")))
        // The shared row can be deleted through u1's list, after which find for u1 holds only the
        // renamed group.
        dao.delete(mine[1])
        assertEquals(listOf("Gate" to listOf("b")), dao.find("u1")!!.map { it.nickname to it.iotIds })
        // Deleting by user id clears every u1 row and leaves u2's.
        dao.delete("u1")
        assertEquals(0, dao.find("u1")!!.size)
        assertEquals(listOf("Other"), dao.find("u2")!!.map { it.nickname })
    }

    @Test
    fun searchHistoryKeepsOneRowPerWord() = runBlocking {
        val dao = db.searchDao()
        dao.insert(SearchWord(name = "cam"))
        dao.insert(SearchWord(name = "door"))
        // Inserting a word again leaves one row for it, listed after "door".
        dao.insert(SearchWord(name = "cam"))
        assertEquals(listOf("door", "cam"), dao.allDistinctUntilChanged.first().map { it.name })
        dao.deleteAll()
        assertEquals(emptyList<SearchWord>(), dao.all.first())
    }

    @Test
    fun rememberedAccountsAreKeyedByAccount() = runBlocking {
        val dao = db.accountDao()
        dao.insert(Account("ann@example.com"))
        // Inserting an Account with the same account replaces the earlier row, and the replacing
        // row then lists after bob.
        dao.insert(Account("bob@example.com"), Account("ann@example.com", "x"))
        assertEquals(listOf(Account("bob@example.com"), Account("ann@example.com", "x")), dao.query().first())
        dao.delete(Account("bob@example.com"))
        // Deleting by an equal Account value removes that row.
        assertEquals(listOf("ann@example.com"), dao.query().first().map { it.account })
    }

    @Test
    fun aliasIsFoundOnlyForItsUser() = runBlocking {
        val dao = db.aliasDao()
        dao.insert(DeviceAlias("Front", "u1", "dev1"))
        // A second alias for the same device and user replaces the first. find looks up by device
        // and user together.
        dao.insert(DeviceAlias("Porch", "u1", "dev1"))
        assertEquals("Porch", dao.find("dev1", "u1")?.alias)
        assertNull(dao.find("dev1", "u2"))
        dao.deleteByID("dev1", "u1")
        assertNull(dao.find("dev1", "u1"))
    }

    @Test
    fun lanDevicesNewestFirstWithTheirChannels() = runBlocking {
        val dao = db.netDeviceDao()
        val nvr = NetDevice("SN1").apply { addTime = 1; devName = "NVR"; chanNo = 2; channelNames = listOf("A", "B") }
        val ipc = NetDevice("SN2").apply { addTime = 2; devName = "IPC"; chanNo = 1; iP = "127.0.0.1"; port = "37777" }
        dao.insert(nvr, ipc)
        // find lists devices by addTime, newest first: SN2 (2) before SN1 (1).
        assertEquals(listOf("SN2", "SN1"), dao.find()!!.map { it.snNo })
        nvr.devName = "Recorder"
        // update writes the changed name back to the stored nvr row. The channel name list and the
        // address and port survive the round trip.
        dao.update(nvr)
        val stored = dao.query().first()
        assertEquals(listOf("IPC", "Recorder"), stored.map { it.devName })
        assertEquals(listOf("A", "B"), stored[1].channelNames)
        assertEquals("127.0.0.1" to "37777", stored[0].iP to stored[0].port)
        dao.delete(ipc)
        assertEquals(listOf("SN1"), dao.find()!!.map { it.snNo })
    }

    @Test
    fun lanEventsPageNewestFirstBetweenBounds() = runBlocking {
        val dao = db.netEventDao()
        (1..5).forEach { dao.insert(NetAlarmEvent("127.0.0.1", 0, if (it % 2 == 0) 2 else 1, it * 1000L)) }
        assertEquals(listOf(4000L, 3000L), dao.getLatestEntries(1000, 5000, 2, 0)!!.map { it.date })
        assertEquals(listOf(2000L), dao.getLatestEntries(1000, 5000, 2, 1, 1)!!.map { it.date })
        // deleteOldEntries is given the dates of the newest two events (5000 and 4000) and removes
        // the others, leaving just those.
        dao.deleteOldEntries(dao.getLatestEntries(2)!!.map { it.date })
        assertEquals(listOf(5000L, 4000L), dao.getLatestEntries(10)!!.map { it.date })
    }

    @Test
    fun browseHistoryClearKeepsTheNewestTwentyRowsOfTheType() = runBlocking {
        val dao = db.browseDao()
        (0..20).forEach { dao.insert(Browse(1, Browse.PREVIEW, 1000L + it, listOf("x"), userId = "u1")) }
        // clear keeps the 20 newest rows of that type and user, so only time 1000 goes. find
        // returns the rest newest first.
        dao.clear(Browse.PREVIEW, "u1")
        assertEquals((1020L downTo 1001L).toList(), dao.find(Browse.PREVIEW, "u1")!!.map { it.time })
    }
}
