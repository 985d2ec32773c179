/*
 * Exercises the live view and playback screens on two LAN devices and a cloud camera under
 * Robolectric. Each test checks UI state together with what it leaves in the SDK classes, Room,
 * MediaStore and the DataStore. The @Before step signs in Alice and inserts the LAN devices. live
 * and lanPlayback start MainActivity so Home loads the devices and logs the LAN ones in, and only
 * then open LiveFragment or RecordFragment in a NavHostActivity. Taps go through tap so the click
 * throttle lets each one through, and waits poll with idle until their condition holds.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.company.NetSDK.ALARM_CONTROL
import com.company.NetSDK.INetSDK
import com.company.PlaySDK.IPlaySDK
import com.minelia.vss.R
import com.minelia.vss.adapter.DateAdapter
import com.minelia.vss.adapter.DateItemAdapter
import com.minelia.vss.bean.Collector
import com.minelia.vss.local.asyncToAlbum
import com.quameria.lib.views.TouchView
import org.robolectric.Shadows.shadowOf
import androidx.datastore.preferences.core.edit
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.RecordType
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory
import com.minelia.vss.main.App
import com.minelia.vss.player.realplayer.DDMSLivePlayer
import com.minelia.vss.player.recordplayer.DDMSVodPlayer
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.view.ZoomableTextureView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Live jobs on the LAN devices of the NetSDK seed (added as DevicesTest does) and Alice's cloud camera. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp-xhdpi")
class LiveJobsTest {

    /**
     * The application is cast to App for its dataStore; the databases and resources below are
     * reached through it.
     */
    private val app = RuntimeEnvironment.getApplication() as App

    /** Room keys LAN devices by their add time. */
    private fun lan(sn: String, ip: String, password: String, channels: List<String>, added: Long) = NetDevice(sn).apply {
        // chanNo comes from the list size, so the IPC has 1 channel and the NVR 4; the serial
        // doubles as the device name.
        addTime = added; devName = sn; userName = "admin"; this.password = password; chanNo = channels.size
        iP = ip; port = "37777"; channelNames = channels
    }

    /** A tap after the click throttle of ViewExt.onClick has passed. */
    private fun tap(v: View) {
        // Advancing the main looper's clock by 300 ms before each click spaces consecutive taps
        // beyond the throttle, even with no real time passing between them.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        v.performClick()
    }

    /**
     * Matches by prefix, so a row whose text begins with a serial or label is found; on a miss the
     * error lists every text present.
     */
    private fun find(root: View, text: String): TextView = views(root).filterIsInstance<TextView>()
        .let { all -> all.firstOrNull { it.text.startsWith(text) } ?: error("$text not in ${all.map { it.text }}") }

    /**
     * Depth-first list of v and its descendants, each parent before its children.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Before
    fun loggedInWithLanDevices() = runBlocking {
        // Signs in before the devices are inserted; later tests read Alice's rows under user id
        // user-alice.
        signInAlice(app)
        // This handle is opened only for the insert and closed right after it; tests that need the
        // database open their own handle.
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        db.netDeviceDao().insert(lan("LANIPC0010A", "127.0.0.10", "admin123", listOf("Front door"), 1_000L),
            lan("LANNVR0011B", "127.0.0.11", "nvr4pass", listOf("Gate", "Yard", "Garage", "Hall"), 2_000L))
        db.close()
    }

    /** Starts the app (devices load, LAN ones log in), then opens Live on the given channels as Home does. */
    private fun live(vararg ids: String, extras: (Intent) -> Unit = {
        it.putStringArrayListExtra("argument1", arrayListOf(*ids)).putExtra("argument3", true)
    }): LiveFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        // Waits until both LAN devices hold a non-zero login handle and more than two devices are
        // listed, so the cloud devices have loaded as well.
        idle { home.dataCenter.devices.value.orEmpty().let { d -> d.count { it is NetDevice && it.loginHandle != 0L } == 2 && d.size > 2 } }
        // extras fills the intent: by default argument1 carries the channel ids and argument3 is
        // true, while an empty lambda opens Live with no channel.
        val host = Robolectric.buildActivity(NavHostActivity::class.java,
            NavHostActivity.intent(app, LiveFragment::class.java).also(extras)).setup().get()
        val live = host.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().first()
        // A second of main-looper time lets the fragment start; with no ids nothing plays, so the
        // wait that follows ends at once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        idle { ids.isEmpty() || live.currentPlayer?.isPlaying == true }
        return live
    }

    /**
     * Channel 1 of the single-channel LAN IPC.
     */
    private val ipc = "LANIPC0010A?index=1"

    @Test
    fun lanCameraPlaysReportsItsFirstFrameAndTogglesQualityMutePauseAndFullScreen() {
        val live = live(ipc)
        val player = live.currentPlayer as DDMSLivePlayer
        // The cover's file name is derived from the channel id, so this file exists only once this
        // channel has delivered a frame.
        val cover = File(FileUtil.getCoverFileDir(app), FileUtil.getCoverFileName(ipc))
        // The first frame is reported by a cover snapshot of the channel.
        idle { cover.exists() }
        assertTrue(cover.exists())

        val ui = live.normalUi!!
        // The quality icon is the top compound drawable, index 1; the tap must swap it, and the
        // wait then checks that the player is playing again.
        val hd = ui.tvQuality.compoundDrawables[1]
        tap(ui.tvQuality)
        assertNotEquals(hd, ui.tvQuality.compoundDrawables[1])
        idle { player.isPlaying }
        assertTrue(player.isPlaying)

        // Reads the mute state first so the test only asserts that the tap flips it, whatever it
        // started as.
        val muted = player.isMute
        tap(ui.mute)
        assertEquals(!muted, player.isMute)

        // Play toggles pause, and the button is selected only while playing.
        tap(ui.play)
        assertTrue(!player.isPlaying && !ui.play.isSelected)
        tap(ui.play)
        idle { player.isPlaying && ui.play.isSelected }
        assertTrue(player.isPlaying && ui.play.isSelected)

        tap(ui.enlarge)
        assertTrue(live.isFullScreen())
        // exitFullScreen is called directly to leave full screen.
        live.exitFullScreen()
        assertTrue(!live.isFullScreen())
    }

    @Test
    fun lanClipIsConvertedToMp4AndWithSaveToAlbumCopiedToTheAlbum() {
        // asyncToAlbum makes recordings also copy into the system album; it is removed again at
        // the end so later tests do not inherit it.
        runBlocking { app.dataStore.edit { it[asyncToAlbum] = true } }
        val live = live(ipc)
        val ui = live.normalUi!!
        // Recording runs for half a second of wall time between the two taps.
        tap(ui.tvRecord)
        assertTrue(ui.tvRecord.isSelected)
        Thread.sleep(500)
        tap(ui.tvRecord)
        val dir = File(FileUtil.getSharedMediaFileDir(app))
        // Waits until the shared media folder holds an .mp4 and no .dav file is left.
        idle { dir.list().orEmpty().let { n -> n.any { it.endsWith(".mp4") } && n.none { it.endsWith(".dav") } } }
        val names = dir.list().orEmpty().toList()
        assertTrue(names.toString(), names.any { it.endsWith(".mp4") } && names.none { it.endsWith(".dav") })
        // The album copy appears as a MediaStore insert whose display name ends in .mp4.
        fun copied() = shadowOf(app.contentResolver).insertStatements
            .any { it.contentValues.getAsString(MediaStore.Video.Media.DISPLAY_NAME)?.endsWith(".mp4") == true }
        idle { copied() }
        assertTrue(copied())
        runBlocking { app.dataStore.edit { it.remove(asyncToAlbum) } }
    }

    @Test
    fun chosenChannelsPlayAndGoToHistory() = runBlocking {
        // The empty lambda passes no channel ids, so Live opens with nothing playing.
        val live = live { }
        val toolbar = (live.requireActivity() as NavHostActivity).toolbar as ViewGroup
        // The last ImageView in the toolbar opens DeviceSelectDialog.
        tap((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageView>().last())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val dialog = live.childFragmentManager.findFragmentByTag(DeviceSelectDialog::class.java.simpleName) as DeviceSelectDialog
        val row = find(dialog.requireView(), "LANIPC0010A")
        // In the IPC's row the last visible ImageView is its check control; start_preview then
        // plays whatever is checked.
        tap((row.parent as ViewGroup).let { r -> views(r).filterIsInstance<ImageView>().last { it.visibility == View.VISIBLE } })
        find(dialog.requireView(), app.getString(R.string.start_preview)).performClick()
        idle { live.currentPlayer?.isPlaying == true }
        assertEquals(ipc, live.currentPlayer!!.source!!.id)
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        // Playing a channel stores a preview history entry for user-alice whose ids are exactly
        // that channel.
        idle { runBlocking { db.browseDao().find("preview", "user-alice") }.orEmpty().isNotEmpty() }
        assertEquals(listOf(ipc), db.browseDao().find("preview", "user-alice")!!.first().iotIds)
        db.close()
    }

    @Test
    fun talkAsksForTheMicFirstShowsTheSettingsPromptOnRefusalThenStartsAndStops() {
        val live = live(ipc)
        val host = live.requireActivity()
        tap(live.normalUi!!.tvChat)
        // Talk first requests RECORD_AUDIO; the refusal is fed back through
        // onRequestPermissionsResult, and the prompt then shows as a MsgTipDialog.
        val ask = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), ask.requestedPermissions.toList())
        host.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(live.childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName) != null)

        // Once the permission is granted, the next tap starts talk, leaving tvChat selected, and
        // another tap stops it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        tap(live.normalUi!!.tvChat)
        idle { live.normalUi!!.tvChat.isSelected }
        assertTrue(live.normalUi!!.tvChat.isSelected)
        tap(live.normalUi!!.tvChat)
        idle { !live.normalUi!!.tvChat.isSelected }
        assertTrue(!live.normalUi!!.tvChat.isSelected)
    }

    @Test
    fun ptzConsoleSendsTheDirectionToTheCloudCamera() {
        // iot-ipc-1 is Alice's cloud camera.
        val live = live("iot-ipc-1")
        tap(live.normalUi!!.tvCloud)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // fragmentTag2 is the tag the PTZ panel is added under.
        val cloud = live.childFragmentManager.findFragmentByTag("fragmentTag2")!!
        val pad = views(cloud.requireView()).filterIsInstance<TouchView>().first()
        // Presses at the pad's left edge, vertically centred, holds 150 ms and releases; the
        // camera's last PTZ command must then be exactly the JSON below.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, pad.height / 2f, 0))
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, pad.height / 2f, 0))
        idle { IoTCloud.lastPtz("iot-ipc-1") == """{"ActionType":0,"Step":1,"Action":0}""" }
        assertEquals("""{"ActionType":0,"Step":1,"Action":0}""", IoTCloud.lastPtz("iot-ipc-1"))
    }

    @Test
    fun alarmOutputsShowTheDevicesStatesAndSwitchOne() {
        // NVR channel 1; its alarm-output panel is added under fragmentTag3.
        val live = live("LANNVR0011B?index=1")
        tap(live.normalUi!!.tvOutput)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val output = live.childFragmentManager.findFragmentByTag("fragmentTag3")!!
        idle { views(output.requireView()).filterIsInstance<SwitchCompat>().map { it.isChecked } == listOf(false, true) }
        val switches = views(output.requireView()).filterIsInstance<SwitchCompat>()
        // The seeded NVR has its second output on.
        assertEquals(listOf(false, true), switches.map { it.isChecked })
        // The switch is marked pressed before the click, as a user's touch would leave it.
        switches[0].isPressed = true
        switches[0].performClick()
        // The NVR's login handle lets the test ask the SDK for the state of both outputs.
        val handle = (live.currentPlayer!!.source!!.device as NetDevice).loginHandle
        val states = Array(2) { ALARM_CONTROL() }
        // QueryIOControlState fills states in place and returns success; the wait repeats the
        // query until both entries read 1.
        idle { INetSDK.QueryIOControlState(handle, 2, states, 0, 0) && states.map { it.state.toInt() } == listOf(1, 1) }
        assertEquals(listOf(1, 1), states.map { it.state.toInt() })
        // A second click toggles output 0 again.
        switches[0].performClick()
    }

    @Test
    fun thePlayingChannelIsAddedToAFavouritesGroupOnce() = runBlocking {
        val db = LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app)
        // Porch already holds NVR channel 1, so adding the playing IPC must give exactly two ids.
        db.favoriteDao().insert(Collector("Porch", listOf("LANNVR0011B?index=1"), userId = "user-alice"))
        val live = live(ipc)
        tap(live.normalUi!!.tvCollector)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val panel = live.childFragmentManager.findFragmentByTag("fragmentTag4")!!
        idle { views(panel.requireView()).any { (it as? TextView)?.text == "Porch" } }
        // The tap goes to the row, which is the label's parent.
        tap(views(panel.requireView()).filterIsInstance<TextView>().first { it.text == "Porch" }.let { it.parent as View })
        idle { runBlocking { db.favoriteDao().find("user-alice") }!!.single().iotIds.size == 2 }
        // The new id is appended after the existing one.
        assertEquals(listOf("LANNVR0011B?index=1", ipc), db.favoriteDao().find("user-alice")!!.single().iotIds)
        db.close()
    }

    /** Starts the app (LAN devices log in), then opens playback of the LAN camera and waits for it to play. */
    private fun lanPlayback(): RecordFragment {
        // Same start-up as live, but it waits only for the two LAN logins, and argument1 carries a
        // single id string rather than a list.
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = host.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        idle { home.dataCenter.devices.value.orEmpty().count { it is NetDevice && it.loginHandle != 0L } == 2 }
        val nav = Robolectric.buildActivity(NavHostActivity::class.java, NavHostActivity.intent(app, RecordFragment::class.java)
            .putExtra("argument1", ipc)).setup().get()
        val record = nav.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().first()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        idle { record.currentPlayer?.isPlaying == true }
        return record
    }

    @Test
    fun lanPlaybackMarksRecordedDaysChangesSpeedAndSeeksWhenTheRulerIsDragged() {
        val record = lanPlayback()
        val player = record.currentPlayer!!
        val ui = record.normalUi!!

        // Tapping the speed label sets playback to 2 and shows 2.0.
        tap(ui.num)
        assertEquals(2f, player.speed)
        assertEquals("2.0", ui.num.text.toString())

        // One hour spans 120dp of the ruler: dragging it that far left seeks an hour on, into the second recording.
        val before = player.currentPosition
        // 120 dp in pixels at xhdpi, where density 2 gives 240 px.
        val hour = 120 * app.resources.displayMetrics.density
        val ruler = ui.timeRuler
        // Down at hour plus 10 px and up at 10 px makes a leftward drag of exactly one hour.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hour + 10, 10f, 0))
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 10f, 0))
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle { player.currentPosition > before + 1800 }
        // Accepts a landing between 3000 and 4200 after the start, a window of 600 either side of
        // 3600.
        assertTrue("${player.currentPosition} after $before", player.currentPosition - before in 3000..4200)

        // The date label opens RecordSelectDialog, whose calendar marks days that have recordings
        // through ivHas.
        tap(ui.tvCurDate)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val dialog = record.childFragmentManager.findFragmentByTag(RecordSelectDialog::class.java.simpleName)!!
        fun marked() = views(dialog.requireView()).filterIsInstance<RecyclerView>().flatMap { rv ->
            (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
            .filterIsInstance<DateItemAdapter.DayVh>().count { it.ivHas.visibility == View.VISIBLE }
        idle { marked() > 0 }
        // One or two days among the laid-out day cells are expected to be marked.
        assertTrue(marked() in 1..2)
    }

    /** Whether some play port's sound is on; the PlaySDK stand-in plays one port's sound at a time. */
    private fun soundOn() = (1..1000).any { IPlaySDK.PLAYGetVolume(it) > 0 }

    @Test
    fun anUnmutedLanPlaybackRestartedForAnotherRecordTypeKeepsItsSound() {
        val record = lanPlayback()
        val player = record.currentPlayer as DDMSVodPlayer
        // The mute control is toggled to unmute before the record type changes; unmuted records
        // whether some port then had sound.
        tap(record.normalUi!!.mute)
        val unmuted = soundOn()
        tap(record.normalUi!!.tvCurDate)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val dialog = record.childFragmentManager.findFragmentByTag(RecordSelectDialog::class.java.simpleName)!!
        // Picks normal recording in the dialog and confirms it.
        tap(find(dialog.requireView(), app.getString(R.string.normal_recording)))
        tap(find(dialog.requireView(), app.getString(R.string.ascertain)))
        // The new type restarts playback on a newly opened port.
        idle { player.recordType == RecordType.RECORD_TYPE_NORMAL && player.isPlaying && soundOn() }
        assertEquals(listOf(true, RecordType.RECORD_TYPE_NORMAL, true, true), listOf(unmuted, player.recordType, player.isPlaying, soundOn()))
    }

    @Test
    fun anUnmutedLanLiveSwitchedToTheOtherStreamKeepsItsSound() {
        val live = live(ipc)
        val player = live.currentPlayer as DDMSLivePlayer
        // Same check for live: sound must survive the restart that the quality switch causes.
        tap(live.normalUi!!.mute)
        val unmuted = soundOn()
        // The quality switch restarts the player on a newly opened port.
        tap(live.normalUi!!.tvQuality)
        idle { player.isPlaying && soundOn() }
        assertEquals(listOf(true, true, true), listOf(unmuted, player.isPlaying, soundOn()))
    }

    @Test
    fun theCalendarShowsEveryDayOfAMonthThatStartsOnASunday() {
        val record = lanPlayback()
        tap(record.normalUi!!.tvCurDate)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val dialog = record.childFragmentManager.findFragmentByTag(RecordSelectDialog::class.java.simpleName)!!
        val pager = views(dialog.requireView()).filterIsInstance<ViewPager2>().single()
        // First day of the month k months from now.
        fun first(k: Int) = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, k) }
        // The smallest k within two years whose first day is a Sunday; any 12 consecutive months
        // include such a month, so 0..23 always finds one.
        val k = (0..23).first { first(it)[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY }
        // DateAdapter.currentPage is the current month's page, so adding k reaches that month; no
        // smooth scroll, so the page binds at once.
        pager.setCurrentItem(DateAdapter.currentPage + k, false)
        // Collects, from that page's grid, the day numbers of cells in the month itself, skipping
        // cells of other months and cells with no weekday.
        fun days() = ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(DateAdapter.currentPage + k) as? DateAdapter.Vh)
            ?.root?.let { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }.orEmpty()
            .filterIsInstance<DateItemAdapter.DayVh>().mapNotNull { it.weekday }.filter { it.isCurrentMonth }.map { it.day }
        // Expected days run from 1 to the month's last day, so a 30-day month gives 1..30.
        val month = (1..first(k).getActualMaximum(Calendar.DAY_OF_MONTH)).toList()
        idle { days() == month }
        assertEquals(month, days())
    }

    @Test
    fun hdOnAPlayingCloudCameraSwitchesItToTheMainStream() {
        val live = live("iot-ipc-1")
        val player = live.currentPlayer!!
        // Before the switch the cloud camera plays the fluent stream at bit rate 512; HD must move
        // it to 2048 while it keeps playing.
        val fluent = player.bitRate
        tap(live.normalUi!!.tvQuality)
        idle { player.isPlaying && player.bitRate != fluent }
        assertEquals(listOf(512, true, 2048), listOf(fluent, player.isPlaying, player.bitRate))
    }

    @Test
    fun aTapOnAPlayingWindowSelectsItAndADoubleTapEnlargesIt() {
        // Two channels; after num is tapped, the wait expects two windows, with the current player
        // rendering in the first.
        val live = live(ipc, "LANNVR0011B?index=1")
        tap(live.normalUi!!.num)
        fun windows() = views(live.requireView()).filterIsInstance<ZoomableTextureView>().map { it.parent }
        idle { windows().size == 2 && live.currentPlayer?.renderView?.parent === windows()[0] }
        val window = windows()[1] as View
        // Each touch is a down and an up 50 ms apart at the window's centre; two touches 150 ms
        // apart make up the double tap.
        fun touch(at: Long) = listOf(MotionEvent.ACTION_DOWN to at, MotionEvent.ACTION_UP to at + 50).forEach { (action, time) ->
            window.dispatchTouchEvent(MotionEvent.obtain(at, time, action, window.width / 2f, window.height / 2f, 0))
        }
        touch(SystemClock.uptimeMillis())
        // A single tap selects the second window, so the current player is the one rendering
        // there.
        idle { live.currentPlayer?.renderView?.parent === window }
        val t = SystemClock.uptimeMillis()
        touch(t)
        touch(t + 150)
        // The double tap enlarges the selected window to the full width of its parent.
        idle { live.currentPlayer?.renderView?.parent === window && window.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT }
        assertEquals(listOf(window, ViewGroup.LayoutParams.MATCH_PARENT), listOf(live.currentPlayer?.renderView?.parent, window.layoutParams.width))
    }

    @Test
    fun theFullScreenListOfAnNvrPlayedFromHomeOffersItsChannels() {
        // All four NVR channels, as Home opens a whole NVR.
        val live = live(*Array(4) { "LANNVR0011B?index=${it + 1}" })
        tap(live.normalUi!!.enlarge)
        // In full screen, showList opens DeviceSelect2Dialog, which must list the NVR's four
        // channels by name and in order.
        tap(live.fullScreenLayout!!.showList)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val dialog = live.childFragmentManager.findFragmentByTag(DeviceSelect2Dialog::class.java.simpleName)!!
        val channels = listOf("Gate", "Yard", "Garage", "Hall")
        fun shown() = views(dialog.requireView()).filterIsInstance<TextView>().map { it.text.toString() }.filter { it in channels }
        idle { shown().size == 4 }
        assertEquals(channels, shown())
    }
}
