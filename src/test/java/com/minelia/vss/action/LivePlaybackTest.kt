/*
 * Drives the live and recorded-video screens through their real UI under Robolectric, signed in
 * before each test by signInAlice. live() starts MainActivity and waits for Home's device list to
 * hold the camera "iot-ipc-1". It then clicks that cell's play button and replays the recorded
 * intent into a NavHostActivity, whose LiveFragment must reach a playing player. playback(),
 * fileList() and playedFile() each build on the helper before them, so a file-player test walks
 * the whole chain from Home through Live and the record timeline to the file list. Waits are idle
 * calls with a condition, which the following assertion checks again.
 */
package com.minelia.vss.action

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.adapter.HomeAdapter
import com.minelia.vss.main.App
import com.minelia.vss.player.realplayer.AliIotLivePlayer
import com.minelia.vss.utils.FileUtil
import com.quameria.lib.views.TipDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Live and playback jobs, logged in as Alice of the cloud seed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp-xhdpi")
class LivePlaybackTest {

    /**
     * Cast to App, and used for the media folder of the logged-in account.
     */
    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * Runs before every test, so each test starts signed in.
     */
    @Before
    fun loggedIn() = signInAlice(app)

    /** The first recycler in the view tree. */
    private fun list(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }

    /** Opens Live as Home's play button on the camera does and waits for it to play. */
    private fun live(): LiveFragment {
        // setup() takes the activity through create, start and resume, so Home's fragment exists
        // when it is looked up.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        // The camera's cell can only be found once the device LiveData holds it and the adapter
        // has its row.
        idle { home.dataCenter.devices.value?.any { it.equipmentId == "iot-ipc-1" } == true }
        // An extra second of main-looper time lets the recycler lay out its rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Takes the first RecyclerView in depth-first order of the decor view; a recycler placed
        // earlier in the tree would be picked instead of Home's list.
        val rv = list(main.window.decorView)!!
        // Only laid-out positions yield a holder, and filterIsInstance drops the nulls. first
        // throws if the camera's row has no holder.
        val cell = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it) }
            .filterIsInstance<HomeAdapter.Vh>().first { it.device?.equipmentId == "iot-ipc-1" }
        // The click starts an activity, which Robolectric records instead of launching.
        cell.cell.play.performClick()
        // nextStartedActivity pops the recorded intent, so a second call would not return this
        // one; the host is built from it by hand.
        val host = Robolectric.buildActivity(NavHostActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val live = host.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().first()
        // Returns only once the fragment's current player reports playing, so tests can act on it
        // at once.
        idle { live.currentPlayer?.isPlaying == true }
        return live
    }

    @Test
    fun homePlayButtonPlaysTheCameraSplitsWindowsAndSnapshotsIntoTheMediaFolder() {
        val live = live()
        val player = live.currentPlayer
        // The player must be the AliIotLivePlayer type, not just any player.
        assertTrue(player is AliIotLivePlayer && player.isPlaying)

        val ui = live.normalUi!!
        // The count before the click is kept so the test asserts a change, not a particular
        // layout.
        val windows = live.liveAdapter.windowCount
        ui.num.performClick()
        assertNotEquals(windows, live.liveAdapter.windowCount)
        // The button's label must show the new window count.
        assertEquals(live.liveAdapter.windowCount.toString(), ui.num.text.toString())

        // The snapshot is written asynchronously; the wait below looks in the account's media
        // folder for a non-empty .jpg.
        ui.tvScreenshot.performClick()
        idle { File(FileUtil.getMediaFileDir(app, "alice@example.com")).listFiles().orEmpty().any { it.name.endsWith(".jpg") && it.length() > 0 } }
        // listFiles gives null for a missing folder; orEmpty makes that an empty array, so the
        // assertion fails instead of throwing.
        val shots = File(FileUtil.getMediaFileDir(app, "alice@example.com")).listFiles().orEmpty()
        assertTrue(shots.any { it.name.endsWith(".jpg") && it.length() > 0 })
    }

    /** The seeded recordings lie an hour back; their day is counted in the camera's zone. */
    private fun recordedDay() = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }.format(Date(System.currentTimeMillis() - 3_600_000))

    /** Live's playback button: the playing camera's timeline. */
    private fun playback(): RecordFragment {
        // Playback is reached from a playing Live screen, so every playback test first runs the
        // whole live() path.
        val live = live()
        live.normalUi!!.tvPlayback.performClick()
        // The playback intent was started from the Live host activity, so it is read from there
        // and not from MainActivity.
        val intent = shadowOf(live.requireActivity()).nextStartedActivity
        val host = Robolectric.buildActivity(NavHostActivity::class.java, intent).setup().get()
        return host.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().first()
    }

    @Test
    fun livePlaybackShowsTheDaysRecordedPartsOnTheTimelineAndNoneForADayWithout() {
        val record = playback()
        val ruler = record.normalUi!!.timeRuler
        // Setting the day on the condition view model is what makes the ruler show that day's
        // parts. recordedDay() dates an hour ago in Asia/Shanghai: at 00:30 there, it gives the
        // previous day.
        record.conditionVm.timeInDay.value = recordedDay()
        idle { ruler.parts.isNotEmpty() }
        assertTrue(ruler.parts.isNotEmpty())

        // A day without seeded recordings must empty the ruler again, so the parts follow the
        // chosen day instead of only piling up.
        record.conditionVm.timeInDay.value = "2020-01-01"
        idle { ruler.parts.isEmpty() }
        assertTrue(ruler.parts.isEmpty())
    }

    /** Once the day's recordings are on the ruler, the toolbar's list icon: the file list's recycler. */
    private fun fileList(record: RecordFragment): RecyclerView {
        record.conditionVm.timeInDay.value = recordedDay()
        idle { record.normalUi!!.timeRuler.parts.isNotEmpty() }
        // The list icon is taken as the toolbar's last ImageView child; any image added after it
        // would be clicked instead.
        val toolbar = (record.requireActivity() as NavHostActivity).toolbar as ViewGroup
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageView>().last().performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The file list opens in a NavHostFragment beside RecordFragment in the same fragment
        // manager, so it is looked up there and then in its child manager.
        val files = record.parentFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<RecordFileListFragment>().first()
        return list(files.requireView())!!
    }

    @Test
    fun playbackToolbarListsTheDaysRecordingFiles() {
        val rv = fileList(playback())
        idle { (rv.adapter?.itemCount ?: 0) > 0 }
        assertTrue(rv.adapter!!.itemCount > 0)
    }

    /** The first recording file of the list, played. */
    private fun playedFile(): RecordFilePlayFragment {
        val record = playback()
        val rv = fileList(record)
        val nav = record.parentFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        // Searches attached children only, so a row must be laid out to count; rows with an
        // adapter view type other than -2 are skipped.
        fun file() = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { rv.adapter!!.getItemViewType(rv.getChildAdapterPosition(it)) == -2 }
        // Waits until such a row is attached before clicking it.
        idle { file() != null }
        file()!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The player fragment is tagged with its class's simple name; the cast throws if it was
        // not added.
        val play = nav.childFragmentManager.findFragmentByTag(RecordFilePlayFragment::class.java.simpleName) as RecordFilePlayFragment
        // Requires both playback and a positive seekbar max, so the file's length is known before
        // a test uses the controls.
        idle { play.currentPlayer?.isPlaying == true && (play.normalUi?.seekbar?.max ?: 0) > 0 }
        return play
    }

    @Test
    fun aRecordingFileFromTheListPlaysAndItsSpeedButtonDoublesTheRate() {
        val play = playedFile()
        val player = play.currentPlayer!!
        val ui = play.normalUi!!
        assertTrue(player.isPlaying && ui.seekbar.max > 0)
        // One click should set the rate to 2; the player's speed and the label are compared
        // together, so a failure shows both.
        ui.num.performClick()
        assertEquals(listOf(2f, "2.0"), listOf(player.speed, ui.num.text.toString()))
    }

    @Test
    fun theFullScreenListOfAPlayingFileFillsWithTheDaysFilesAndEndsItsLoadingTip() {
        val play = playedFile()
        // fullScreenLayout is only present after enlarging, so showList is reached through it
        // afterwards.
        play.normalUi!!.enlarge.performClick()
        play.fullScreenLayout!!.showList.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The list dialog is found by its class's simple name in the player's parent fragment
        // manager.
        val dialog = play.parentFragmentManager.findFragmentByTag(RecordListDialog::class.java.simpleName) as RecordListDialog
        val rv = list(dialog.requireView())!!
        // Whether the list has items, and whether a loading tip is showing.
        fun state() = listOf((rv.adapter?.itemCount ?: 0) > 0, ShadowDialog.getShownDialogs().any { it is TipDialog && it.isShowing })
        // Both parts must hold at once, so a loading tip still open after the items arrived fails
        // the test.
        idle { state() == listOf(true, false) }
        assertEquals(listOf(true, false), state())
    }
}
