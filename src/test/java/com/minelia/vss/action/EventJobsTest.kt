/*
 * Robolectric tests of the Events tab: the alarm list with its read filters, multi-delete, the
 * detail screen, the calendar and advanced search, paging, the device messages page, the push
 * switch and pushed events. Before each test the IoTCloud client is reset and logged in, and the
 * DataStore receives the matching token, user id and account, with the privacy prompt marked as
 * seen. `openAlarms` builds MainActivity, checks the second bottom radio button and waits until
 * EventAlarmFragment has rows. The helpers act on real views, or on private fields through
 * reflection, and then check results in the adapters' sorted lists, a Room database opened per
 * test, and the DataStore.
 */
package com.minelia.vss.action

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import android.view.MotionEvent
import com.minelia.vss.main.messageOpen
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.local.netPush
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertFalse
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.minelia.vss.R
import com.minelia.vss.adapter.EventAlarmAdapter
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory
import com.minelia.vss.view.TabView
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.local.privacyPopState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import java.util.concurrent.TimeUnit
import com.minelia.vss.account.Backend
import androidx.lifecycle.ViewModelProvider
import com.minelia.vss.adapter.EventDeviceAdapter
import com.minelia.vss.ui.EventAlarmUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.EventAlarmVm
import com.quameria.lib.date.CalendarAdapter
import com.quameria.lib.date.CalendarEntity
import com.quameria.lib.date.CalendarPicker
import org.json.JSONObject
import java.io.File

/** Events tab logged in as the cloud stand-in's seeded account: alarm list, filters, detail, delete. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EventJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        // Granted before any activity starts, so code that checks the permission finds it already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Reset comes first so every test starts from the seeded cloud state;
        // `alarmPagesAreAppendedUntilNoneIsLeft` relies on reset reading the seed again.
        IoTCloud.reset()
        IoTCloud.login("auth-alice")
        IoTCloud.refreshCredential()
        // Blocking, so the preferences are stored before MainActivity reads them.
        runBlocking {
            app.dataStore.edit {
                it[privacyPopState] = true
                it[logToken] = "token-alice"
                it[logUserId] = "id-alice"
                it[logAccount] = "alice@example.com"
            }
        }
    }

    /**
     * Up to 100 rounds, each running one second of main-looper time and then sleeping 100 ms of
     * real time, which is about ten seconds at most. On timeout it returns silently, which is why
     * the tests assert the same condition again after waiting.
     */
    private fun idle(until: () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            if (until()) return
            Thread.sleep(100)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Checks `v` itself first, then its children depth-first, and returns the first view of the
     * type.
     */
    private fun <T> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }

    private fun rv(v: View) = find(v, RecyclerView::class.java)!!

    /**
     * Fails with a NullPointerException if the row at this adapter position has not been laid out.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Sends only an ACTION_UP event at the centre of the i-th of three equal parts, x =
     * width·(2i+1)/6; on a 300 px tab, i = 2 gives x = 250.
     */
    private fun tap(tab: View, i: Int) = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tab.width * (i * 2 + 1) / 6f, 1f, 0)
        .let { tab.dispatchTouchEvent(it) }

    /**
     * `ready` lets a caller wait for MainActivity state before switching tabs. `alarms` is
     * reassigned on every poll, so the instance returned is the one that had rows.
     */
    private fun openAlarms(ready: (MainActivity) -> Boolean = { true }): Pair<MainActivity, EventAlarmFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle { ready(main) }
        (find(main.window.decorView, RadioGroup::class.java)!!.getChildAt(1) as RadioButton).isChecked = true
        var alarms: EventAlarmFragment? = null
        idle {
            alarms = main.supportFragmentManager.findFragmentByTag(EventFragment::class.java.simpleName)
                ?.childFragmentManager?.fragments?.filterIsInstance<EventAlarmFragment>()?.firstOrNull()
            (alarms?.view?.let { rv(it).adapter?.itemCount } ?: 0) > 0
        }
        return main to alarms!!
    }

    /** Delete mode, the given rows ticked, Delete, confirmed. */
    private fun deleteRows(alarms: EventAlarmFragment, vararg rows: Int) {
        findText(alarms.requireView(), alarms.getString(R.string.notifications_delete)).performClick()
        ShadowLooper.idleMainLooper()
        rows.forEach { row(rv(alarms.requireView()), it).performClick() }
        // Delete is searched for only inside the private delete bar, read by reflection, so a
        // "delete" text elsewhere in the fragment cannot match.
        val bar = EventAlarmFragment::class.java.getDeclaredField("tvDelete").apply { isAccessible = true }.get(alarms) as View
        findText(bar, alarms.getString(R.string.delete)).performClick()
        ShadowLooper.idleMainLooper()
        ShadowLooper.idleMainLooper()
        // The cast throws if the confirmation dialog has not yet been added under its class-name
        // tag; the looper runs above it are there to let it be added first.
        val confirm = alarms.childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName) as MsgTipDialog
        findText(confirm.dialog!!.window!!.decorView, alarms.getString(R.string.sure)).performClick()
    }

    @Test
    fun alarmEventsListOpenReadFilterAndDelete() {
        val (main, alarms) = openAlarms()
        val list = rv(alarms.requireView())
        val adapter = list.adapter as EventAlarmAdapter
        // Reads the adapter's sorted list rather than the views, so rows that are off screen are
        // counted too.
        fun ids() = (0 until adapter.sortedList.size()).map { adapter.sortedList[it].eventId }
        assertEquals(setOf("ev-1", "ev-2", "ev-3", "ev-4", "ev-5"), ids().toSet())

        // E3: the list opens the detail at the row; next moves on; each shown event is stored as read
        val first = adapter.sortedList[0]
        val second = adapter.sortedList[1]
        row(list, 0).performClick()
        // Robolectric only records the started intent; the test builds EventDescActivity from it
        // itself.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(EventDescActivity::class.java.name, intent.component!!.className)
        val desc = Robolectric.buildActivity(EventDescActivity::class.java, intent).setup().get()
        val ui = desc.window.decorView
        assertTrue(texts(ui).any { it.contains(first.descTime) })
        findText(ui, desc.getString(R.string.next)).performClick()
        idle { texts(ui).any { it.contains(second.descTime) } }
        assertTrue(texts(ui).any { it.contains(second.descTime) })
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        // Read marks are stored under the user id written in `login`; showing the first event and
        // then the next one should leave exactly two.
        idle { runBlocking { db.eventReadDao().find("id-alice")!!.size } == 2 }
        assertEquals(setOf(first.eventId, second.eventId), runBlocking { db.eventReadDao().find("id-alice")!!.map { it.eventId }.toSet() })
        desc.finish()

        // E1 filters: read, unread, all
        val tab = find(alarms.requireView(), TabView::class.java)!!
        // Tab 2 shows the two read events, tab 1 the remaining three unread, and tab 0 all five.
        tap(tab, 2)
        assertEquals(setOf(first.eventId, second.eventId), ids().toSet())
        tap(tab, 1)
        assertEquals(3, ids().size)
        tap(tab, 0)
        assertEquals(5, ids().size)

        // E1 multi-delete: select two rows, delete, confirm; the cloud keeps the other three
        deleteRows(alarms, 0, 1)
        idle { ids().size == 3 }
        assertEquals(setOf(first.eventId, second.eventId), setOf("ev-1", "ev-2", "ev-3", "ev-4", "ev-5") - ids().toSet())
        // A fresh MainActivity loads the list again, so matching ids show the delete reached the
        // cloud and not only the adapter.
        val (_, again) = openAlarms()
        assertEquals(ids().toSet(), (rv(again.requireView()).adapter as EventAlarmAdapter).sortedList.let { l -> (0 until l.size()).map { l[it].eventId } }.toSet())
    }

    @Test
    fun deletingAnEventFromItsDetailShowsTheEventThatFollowed() {
        val (main, alarms) = openAlarms()
        val events = (rv(alarms.requireView()).adapter as EventAlarmAdapter).sortedList
        val (next, afterNext) = events[1] to events[2]
        row(rv(alarms.requireView()), 0).performClick()
        val desc = Robolectric.buildActivity(EventDescActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val ui = desc.window.decorView
        idle { findText(ui, desc.getString(R.string.delete)).isEnabled }
        findText(ui, desc.getString(R.string.delete)).performClick()
        ShadowLooper.idleMainLooper()
        val sure = desc.supportFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName) as MsgTipDialog
        findText(sure.dialog!!.window!!.decorView, desc.getString(R.string.sure)).performClick()
        // The wait accepts either following event so that a wrong result is reported by the
        // assertion, whose message lists the shown texts.
        idle { texts(ui).any { it.contains(next.descTime) || it.contains(afterNext.descTime) } }
        assertTrue(texts(ui).toString(), texts(ui).any { it.contains(next.descTime) })
    }

    @Test
    fun lanAlarmsDeletedFromTheListAndFromTheDetailLeaveRoom() {
        // The LAN alarms are keyed by the device IP. The list shows each one with its date as the
        // id, which is why dates are looked up as strings below.
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        val dates = System.currentTimeMillis().let { now -> listOf(now - 60_123, now - 120_456) }
        runBlocking {
            db.netDeviceDao().insert(NetDevice("LANIPC0099A").apply { addTime = 1_000L; devName = "Shed"; userName = "admin"; password = "admin"; iP = "127.0.0.99"; port = "37777" })
            dates.forEach { db.netEventDao().insert(NetAlarmEvent("127.0.0.99", 0, 1, it)) }
        }
        // At most the ten latest stored LAN alarm dates; null from the DAO becomes an empty list.
        fun stored() = runBlocking { db.netEventDao().getLatestEntries(10) }.orEmpty().map { it.date }
        // Waits for Home to load the LAN devices before switching tabs, so the LAN alarms are part
        // of the list.
        val lan = { main: MainActivity -> main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().dataCenter.netDevices.value.orEmpty().isNotEmpty() }
        val (_, alarms) = openAlarms(lan)
        // Seven is the five seeded cloud events plus the two LAN alarms.
        idle { shownIds(alarms).size == 7 }

        // E1: a LAN alarm and a cloud event ticked and deleted
        deleteRows(alarms, shownIds(alarms).indexOf(dates[0].toString()), shownIds(alarms).indexOf("ev-1"))
        // Waits for both the list and Room, since the list can update before the row is removed.
        idle { shownIds(alarms).size == 5 && stored() == listOf(dates[1]) }
        assertEquals(listOf(dates[1]), stored())

        // E3: the other one deleted from its detail screen
        val (_, again) = openAlarms(lan)
        idle { shownIds(again).size == 5 }
        val left = shownIds(again)
        // Removing the four cloud ids that should remain leaves only the other LAN alarm.
        assertEquals(listOf(dates[1].toString()), left - setOf("ev-2", "ev-3", "ev-4", "ev-5"))
        row(rv(again.requireView()), left.indexOf(dates[1].toString())).performClick()
        val desc = Robolectric.buildActivity(EventDescActivity::class.java, shadowOf(again.requireActivity()).nextStartedActivity).setup().get()
        idle { findText(desc.window.decorView, desc.getString(R.string.delete)).isEnabled }
        findText(desc.window.decorView, desc.getString(R.string.delete)).performClick()
        ShadowLooper.idleMainLooper()
        val sure = desc.supportFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName) as MsgTipDialog
        findText(sure.dialog!!.window!!.decorView, desc.getString(R.string.sure)).performClick()
        idle { stored().isEmpty() }
        assertEquals(emptyList<Long>(), stored())
    }

    @Test
    fun aLanAlarmOfAChannelPastTheChannelListLeavesTheOthersListed() {
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        val dates = System.currentTimeMillis().let { now -> listOf(now - 60_123, now - 120_456) }
        runBlocking {
            // One channel name, but the second alarm is on channel 5, beyond that list.
            db.netDeviceDao().insert(NetDevice("LANNVR0099A").apply { devName = "Shed"; userName = "admin"; password = "admin"; iP = "127.0.0.99"; port = "37777"; channelNames = listOf("Cam1") })
            db.netEventDao().insert(NetAlarmEvent("127.0.0.99", 0, 1, dates[0]))
            db.netEventDao().insert(NetAlarmEvent("127.0.0.99", 5, 1, dates[1]))
        }
        // newest, so first on Home, whose list builds its one channel before the Events tab opens
        val (_, alarms) = openAlarms { main -> main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().dataCenter.netDevices.value.orEmpty().any { it.channels != null } }
        idle { shownIds(alarms).size == 7 }
        assertEquals(dates.map { it.toString() }.toSet(), shownIds(alarms).toSet() - setOf("ev-1", "ev-2", "ev-3", "ev-4", "ev-5"))
    }

    @Test
    fun aCloudDeleteThatFailsSaysNoneWasDeleted() {
        val (_, alarms) = openAlarms()
        val picked = shownIds(alarms)[0]
        // After logout the cloud refuses the delete.
        IoTCloud.logout() // the session lapses, so the cloud refuses the delete
        deleteRows(alarms, 0)
        val failed = alarms.getString(R.string.event_all_delete_falure)
        idle { Backend.dialogTexts().contains(failed) && picked in shownIds(alarms) }
        // Exactly one dialog text, the failure message, and the picked event stays listed.
        assertEquals(listOf(failed), Backend.dialogTexts())
        assertTrue(picked in shownIds(alarms))
    }

    /**
     * Switches the Events pager to page 1 and waits for at least three messages.
     */
    private fun devicePage(): EventDeviceFragment {
        val (main, _) = openAlarms()
        val events = main.supportFragmentManager.findFragmentByTag(EventFragment::class.java.simpleName)!!
        find(events.requireView(), ViewPager2::class.java)!!.currentItem = 1
        var page: EventDeviceFragment? = null
        idle {
            page = events.childFragmentManager.fragments.filterIsInstance<EventDeviceFragment>().firstOrNull()
            (page?.view?.let { rv(it).adapter?.itemCount } ?: 0) >= 3
        }
        return page!!
    }

    @Test
    fun deviceMessagesPageListsTheSeededMessages() {
        assertEquals(3, rv(devicePage().requireView()).adapter!!.itemCount)
    }

    @Test
    fun deviceMessagesAreNamedByStateTypeAndAnOpenedOneStaysRead() {
        val page = devicePage()
        val list = rv(page.requireView())
        val items = (list.adapter as EventDeviceAdapter).sortedList
        assertEquals(setOf("Device offline", "SD card error", "Disk full"), (0 until items.size()).map { items[it].type }.toSet())
        val opened = items[0]
        row(list, 0).performClick()
        val desc = Robolectric.buildActivity(EventDescActivity::class.java, shadowOf(page.requireActivity()).nextStartedActivity).setup().get()
        assertTrue(texts(desc.window.decorView).any { it.contains("Type: ${opened.type}") })
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        // Device messages are marked read by their own `id`, under the same user id.
        idle { runBlocking { db.eventReadDao().find("id-alice") }.orEmpty().any { it.eventId == opened.id } }
        desc.finish()

        val again = devicePage()
        // Tab 2, the read filter, must now list only the opened message.
        tap(find(again.requireView(), TabView::class.java)!!, 2)
        val read = (rv(again.requireView()).adapter as EventDeviceAdapter).sortedList
        assertEquals(listOf(opened.id), (0 until read.size()).map { read[it].id })
    }

    /**
     * `contentUi` is private, so it is reached through reflection.
     */
    private fun alarmUi(alarms: EventAlarmFragment) =
        EventAlarmFragment::class.java.getDeclaredField("contentUi").apply { isAccessible = true }.get(alarms) as EventAlarmUi

    /**
     * Rows with an empty eventId are left out, so these counts include only rows with ids.
     */
    private fun shownIds(alarms: EventAlarmFragment) = (rv(alarms.requireView()).adapter as EventAlarmAdapter).sortedList
        .let { l -> (0 until l.size()).map { l[it].eventId }.filter { it.isNotEmpty() } }

    @Test
    fun calendarDaysBecomeTheQueryRangeOfTheAlarmList() {
        // Seeded times in seconds before now: 600 s is ten minutes ago and 90000 s is 25 hours
        // ago.
        val seeded = System.currentTimeMillis().let { now -> listOf(600, 3600, 90000, 1800, 5400).map { now - it * 1000L } }
        val (_, alarms) = openAlarms()
        val vm = ViewModelProvider(alarms)[EventAlarmVm::class.java]
        val today = System.currentTimeMillis()
        val yesterday = today - TimeUnit.DAYS.toMillis(1)
        fun pick(vararg days: Long) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            alarmUi(alarms).tvSearch.performClick()
            ShadowLooper.idleMainLooper()
            val dialog = alarms.childFragmentManager.findFragmentByTag(DateSelectDialog2::class.java.simpleName) as DateSelectDialog2
            val picker = find(dialog.dialog!!.window!!.decorView, CalendarPicker::class.java)!!
            for (day in days) {
                // Day cells are matched by label against TimeUtil.format; scrolling first makes
                // the view holder exist for the click.
                val i = (picker.adapter as CalendarAdapter).currentList.indexOfFirst { it is CalendarEntity.Day && it.prettyLabel == TimeUtil.format(day) }
                picker.scrollToPosition(i)
                ShadowLooper.idleMainLooper()
                picker.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            }
            findText(dialog.dialog!!.window!!.decorView, alarms.getString(R.string.ascertain)).performClick()
            // The expected count comes from the range the VM now holds. At 10:00, picking
            // yesterday covers only the 90000 s event (09:00 yesterday), so one row is expected.
            val expected = seeded.count { it in vm.queryBeginTime..vm.queryEndTime }
            idle { shownIds(alarms).size == expected }
            assertEquals(expected, shownIds(alarms).size)
        }
        // one day: from its start to its last second
        pick(yesterday)
        assertEquals(TimeUtil.parse(TimeUtil.format(yesterday) + " 00:00:00"), vm.queryBeginTime)
        assertEquals(TimeUtil.parse(TimeUtil.format(yesterday) + " 23:59:59"), vm.queryEndTime)
        // a range ending today ends now
        pick(yesterday, today)
        assertEquals(TimeUtil.parse(TimeUtil.format(yesterday) + " 00:00:00"), vm.queryBeginTime)
        // `today` was read before the pick, so an end of "now" must be at or after it.
        assertTrue(vm.queryEndTime >= today)
        // restore: the last 15 days again
        alarmUi(alarms).ivRestore.performClick()
        idle { shownIds(alarms).size == 5 }
        // Restore gives a span of exactly 15 days and brings back all five events.
        assertEquals(TimeUnit.DAYS.toMillis(15), vm.queryEndTime - vm.queryBeginTime)
        assertEquals(5, shownIds(alarms).size)
    }

    @Test
    fun advancedSearchFiltersByTypeAndRefusesABeginDayAfterTheEndDay() {
        val (_, alarms) = openAlarms()
        val vm = ViewModelProvider(alarms)[EventAlarmVm::class.java]
        fun advance(): AdvanceFragment {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            alarmUi(alarms).tvAdvance.performClick()
            ShadowLooper.idleMainLooper()
            return alarms.childFragmentManager.findFragmentByTag(AdvanceFragment::class.java.simpleName) as AdvanceFragment
        }
        var dialog = advance()
        findText(dialog.requireView(), "Human detection").performClick()
        findText(dialog.requireView(), alarms.getString(R.string.ascertain)).performClick()
        // In the seed, ev-2 and ev-5 are the Human detection events.
        idle { shownIds(alarms).toSet() == setOf("ev-2", "ev-5") }
        assertEquals(setOf("ev-2", "ev-5"), shownIds(alarms).toSet())

        dialog = advance()
        // The dates are set directly on the dialog, with the end one day before the begin. The
        // range is captured first so the test can show it was left unchanged.
        dialog.beginTime = System.currentTimeMillis()
        dialog.endTime = dialog.beginTime - TimeUnit.DAYS.toMillis(1)
        val range = vm.queryBeginTime to vm.queryEndTime
        findText(dialog.requireView(), alarms.getString(R.string.ascertain)).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(Backend.dialogTexts().contains(alarms.getString(R.string.time_error)))
        assertEquals(range, vm.queryBeginTime to vm.queryEndTime)
    }

    @Test
    fun alarmPagesAreAppendedUntilNoneIsLeft() {
        // Adds 22 events for the camera, with ages from 7200 s rising by 60 s. The seed file path
        // is set only around reset and cleared in `finally`, so other tests keep the normal seed;
        // reset logs the client out, so login is repeated.
        val seed = JSONObject(IoTCloud.javaClass.getResourceAsStream("cloud-seed.json")!!.bufferedReader().readText())
        repeat(22) { seed.getJSONArray("events").put(JSONObject().put("iotId", "iot-ipc-1").put("eventId", "more-$it").put("eventType", 1).put("ago", 7200 + it * 60)) }
        System.setProperty(IoTCloud.SEED_PROPERTY, File.createTempFile("cloud-seed", ".json").apply { writeText(seed.toString()) }.path)
        try { IoTCloud.reset() } finally { System.clearProperty(IoTCloud.SEED_PROPERTY) }
        IoTCloud.login("auth-alice")
        IoTCloud.refreshCredential()
        val (_, alarms) = openAlarms()
        // pages of 20 a device: the camera's first 20 of 25 and the NVR's two
        idle { shownIds(alarms).size == 22 }
        assertEquals(22, shownIds(alarms).size)
        alarmUi(alarms).refresh.autoLoadMore()
        idle { shownIds(alarms).size == 27 }
        // Lets the first load settle before asking for more.
        repeat(3) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        alarmUi(alarms).refresh.autoLoadMore()
        // With nothing left, the page number stays at 2, and the set size shows that no event was
        // added twice.
        idle { ViewModelProvider(alarms)[EventAlarmVm::class.java].queryPage == 2 }
        repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertEquals(2, ViewModelProvider(alarms)[EventAlarmVm::class.java].queryPage)
        assertEquals(27, shownIds(alarms).toSet().size)
    }

    @Test
    fun alarmSwitchReachesTheCloudAndDataStore() {
        // Each call builds a new host activity, so the second one reads the saved state.
        fun open() = Robolectric.buildActivity(NavHostActivity::class.java,
            NavHostActivity.intent(app, EventSetFragment::class.java)).setup().get()
        val set = open()
        val switch = find(set.window.decorView, SwitchCompat::class.java)!!
        idle { switch.isChecked }
        assertTrue(switch.isChecked)
        // Marked as pressed, as a touch would leave it, before the click toggles the switch.
        switch.isPressed = true
        switch.performClick()
        idle { runBlocking { app.dataStore.data.first()[netPush] } == false }
        assertEquals(false, runBlocking { app.dataStore.data.first()[netPush] })
        val again = find(open().window.decorView, SwitchCompat::class.java)!!
        // A fixed wait, because waiting for "unchecked" would also pass before the saved state
        // loads.
        repeat(10) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); Thread.sleep(100) }
        assertFalse(again.isChecked)
    }

    /** The push of ev-1, opened through MessageReceiver. */
    private fun openPushed(): NavHostActivity {
        // A timestamp in seconds, ten minutes back. The broadcast goes only to this package, under
        // an action built from the package name and `messageOpen`.
        val at = System.currentTimeMillis() / 1000 - 600
        app.sendBroadcast(Intent("${app.packageName}.$messageOpen").setPackage(app.packageName)
            .putExtra("argument1", """{"eventId":"ev-1","iotId":"iot-ipc-1","eventTimestamp":"$at"}"""))
        ShadowLooper.idleMainLooper()
        return Robolectric.buildActivity(NavHostActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun pushedEventOpensItsDetail() {
        // Opening the alarms first loads the devices before the push arrives; the next test skips
        // this.
        openAlarms()
        val host = openPushed()
        idle { host.supportFragmentManager.fragments.any { it is EventDescFragment && texts(it.requireView()).any { t -> t.contains("IPC") && t.contains("Type: Motion detection") } } }
        val desc = host.supportFragmentManager.fragments.filterIsInstance<EventDescFragment>().single()
        assertTrue(texts(desc.requireView()).toString(), texts(desc.requireView()).any { it.contains("IPC") && it.contains("Type: Motion detection") })
    }

    @Test
    fun pushedEventOpenedBeforeTheDevicesHaveLoadedShowsOnceTheyHave() {
        val desc = openPushed().supportFragmentManager.fragments.filterIsInstance<EventDescFragment>().single()
        idle { texts(desc.requireView()).any { it.contains("IPC") && it.contains("Type: Motion detection") } }
        assertTrue(texts(desc.requireView()).toString(), texts(desc.requireView()).any { it.contains("IPC") && it.contains("Type: Motion detection") })
    }

    /**
     * Searches depth-first. runCatching turns each subtree miss into null, so the search only
     * fails with AssertionError when no view shows the text.
     */
    private fun findText(v: View, text: String): View = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { runCatching { findText(v.getChildAt(it), text) }.getOrNull() }
            ?: throw AssertionError("no $text")
        else -> throw AssertionError("no $text")
    }
}
