/*
 * Drives the favourites and media-library screens through Robolectric as a user would, and checks
 * both the rendered views and the Room rows behind them. The @Before step seeds two LAN devices.
 * Each test then seeds favourite groups or media files as needed, opens a screen in
 * NavHostActivity through nav or favorites, and polls with idle until the UI settles. The
 * view-tree helpers (views, shown, text, rows, row) find widgets by their visible text. confirm
 * presses the sure button of the MsgTipDialog that a deletion raises, and groups reads back the
 * stored groups so assertions can compare the screen with the database.
 */
package com.minelia.vss.action

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.datastore.preferences.core.edit
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.adapter.MediaLibAdapter
import com.minelia.vss.bean.Media
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logUserId
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.R
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory
import com.minelia.vss.main.App
import com.minelia.vss.vm.SelectVm
import kotlinx.coroutines.flow.first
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.ByteArrayOutputStream
import java.io.File
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** F1-F3 favourite groups of LAN channels, M1-M2 the media library; screens opened as Me opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
class FavoritesMediaTest {

    /**
     * The application is cast to App so the tests can reach its dataStore; every resource lookup
     * and the database below go through it.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    private val db by lazy { LocalDataModule_ProvideDbFactory.provideDb(LocalDataModule(), app) }

    /**
     * With no condition it runs five rounds; with one it runs up to forty. Each round whose
     * condition is not yet true sleeps 100 ms of wall time for background work and then advances
     * the main looper by one second. It never fails by itself, so the assertion after it is what
     * reports a condition that never came true.
     */
    private fun idle(until: (() -> Boolean)? = null) = repeat(if (until == null) 5 else 40) {
        if (until?.invoke() != true) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    /**
     * Depth-first list of v and all its descendants, each parent before its children, so results
     * follow child order within every group.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Keeps only TextViews that are shown, meaning visible with every ancestor visible and
     * attached; EditTexts and buttons count too because they extend TextView.
     */
    private fun shown(v: View) = views(v).filterIsInstance<TextView>().filter { it.isShown }

    /**
     * first throws when no shown TextView has exactly this text, so a missing label fails the test
     * at the lookup itself.
     */
    private fun text(v: View, text: String) = shown(v).first { it.text.toString() == text }

    /**
     * Only the rows the RecyclerView has laid out, in child order, not every adapter item, so
     * assertions on rows rely on the whole list fitting on screen.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** Me's entries open their screen in NavHostActivity, nested in a NavHostFragment (primary = false). */
    private fun nav(clazz: Class<*>): NavHostActivity = Robolectric.buildActivity(NavHostActivity::class.java,
        NavHostActivity.intent(app, clazz, false)).setup().get().also { idle() }

    /**
     * The last fragment inside the host's first fragment, the NavHostFragment, which is the screen
     * on top; it changes as tests go forward and back, so it is read afresh each time.
     */
    private fun NavHostActivity.top(): Fragment? = supportFragmentManager.fragments.first().childFragmentManager.fragments.lastOrNull()

    /** The groups Favorites lists: the signed-in user's (another test may have signed in) and the shared ones. */
    private fun groups() = runBlocking { db.favoriteDao().find(app.dataStore.data.first()[logUserId])!!.toList() }

    /**
     * The dialog is found by its tag in the given fragment's child manager, and its window's decor
     * view is searched because dialog views are not in the activity's hierarchy; this fails on a
     * cast or null if no confirmation is showing.
     */
    private fun confirm(host: Fragment) {
        val dialog = (host.childFragmentManager.findFragmentByTag("MsgTipDialog") as MsgTipDialog).dialog!!
        text(dialog.window!!.decorView, app.getString(R.string.sure)).performClick()
        idle()
    }

    /**
     * Runs before every test, so each one starts with the NVR with four named channels and the IPC
     * without names.
     */
    @Before
    fun lanDevices() = runBlocking {
        db.netDeviceDao().insert(lan("LANNVR0011B", "127.0.0.11", "nvr4pass", listOf("Gate", "Yard", "Garage", "Hall"), 2_000L),
            lan("LANIPC0010A", "127.0.0.10", "admin123", null, 1_000L))
    }

    /**
     * The serial doubles as the device name; a null channel list gives chanNo 1 and no names, as
     * for the IPC here, while the NVR's four names give chanNo 4.
     */
    private fun lan(sn: String, ip: String, password: String, channels: List<String>?, added: Long) = NetDevice(sn).apply {
        addTime = added; devName = sn; userName = "admin"; this.password = password; chanNo = channels?.size ?: 1
        iP = ip; port = "37777"; channelNames = channels
    }

    /**
     * Every group is stored under userId share_id, which groups() returns as a shared group. Each
     * pair is a nickname and its ordered channel ids, where LANNVR0011B?index=2 names one NVR
     * channel and a bare serial names the single-channel IPC.
     */
    private fun seed(vararg groups: Pair<String, List<String>>) = runBlocking {
        db.favoriteDao().insert(*groups.map { Collector(it.first, it.second, userId = "share_id") }.toTypedArray())
    }

    /** Opens Favorites over MainActivity (whose Home keeps the devices loaded) once the LAN devices show. */
    private fun favorites(count: Int): Pair<NavHostActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        // Waits until both seeded LAN devices, the ids starting with LAN, are in Home's device
        // list; other devices may be there as well.
        idle { home.dataCenter.devices.value.orEmpty().count { it.equipmentId.startsWith("LAN") } == 2 }
        val nav = nav(FavoritesFragment::class.java)
        // single() fails unless Favorites holds exactly one RecyclerView.
        val rv = views(nav.top()!!.requireView()).filterIsInstance<RecyclerView>().single()
        // count is the number of rows expected: one when nothing is seeded, since an empty list
        // shows a single no_data row, and otherwise one per group.
        idle { rv.childCount == count }
        return nav to rv
    }

    @Test
    fun favoritesListsSearchesPreviewsAndDeletesGroups() {
        // Rows read as nickname plus channel count, so two NVR channels give Front(2) and the IPC
        // alone gives Back(1).
        seed("Front" to listOf("LANNVR0011B?index=1", "LANNVR0011B?index=2"), "Back" to listOf("LANIPC0010A"))
        val (nav, rv) = favorites(2)
        assertEquals(listOf("Front(2)", "Back(1)"), rows(rv).map { shown(it).first().text.toString() })

        // Preview opens Live on the group's channels; SelectVm, scoped to that LiveFragment,
        // exposes the list of playing channels, which must match the group in order.
        text(rows(rv)[0], app.getString(R.string.preview)).performClick()
        idle()
        val live = nav.top() as LiveFragment
        val playing = ViewModelProvider(live)[SelectVm::class.java].currentPlayVideos
        idle { !playing.value.isNullOrEmpty() }
        assertEquals(listOf("LANNVR0011B?index=1", "LANNVR0011B?index=2"), playing.value!!.map { it.equipmentId })

        // Back returns to Favorites, and the wait checks that the list shows both rows again
        // before the search box is looked up.
        nav.onBackPressedDispatcher.onBackPressed()
        idle { nav.top() is FavoritesFragment && rv.childCount == 2 }
        // The list is filtered as the text changes, with no submit step.
        val search = views(nav.top()!!.requireView()).filterIsInstance<EditText>().single()
        search.setText("Back")
        idle { rv.childCount == 1 }
        assertEquals("Back(1)", shown(rv.getChildAt(0)).first().text.toString())
        // Clearing the filter brings back both rows, so the first row, Front, is the one whose
        // Delete is pressed.
        search.setText("")
        idle { rv.childCount == 2 }
        text(rows(rv)[0], app.getString(R.string.delete)).performClick()
        idle()
        // The group goes only after the dialog's sure button is pressed, and it leaves Room as
        // well, as groups() then shows.
        confirm(nav.top()!!)
        idle { rv.childCount == 1 }
        assertEquals(listOf("Back"), groups().map { it.nickname })
        assertEquals("Back(1)", shown(rv.getChildAt(0)).first().text.toString())
        search.setText("Front") // the deleted group is not found again
        // A filter with no match shows a single no_data row rather than an empty list.
        idle { shown(rv).any { it.text == app.getString(R.string.no_data) } }
        assertEquals(listOf(app.getString(R.string.no_data)), rows(rv).map { shown(it).first().text.toString() })
    }

    /**
     * The first laid-out row with a shown text equal to name; the row itself is returned so clicks
     * land on the whole row, not on its label.
     */
    private fun row(rv: RecyclerView, name: String) = rows(rv).first { v -> shown(v).any { it.text.toString() == name } }

    /** Favorites' add icon opens AddFavoriteFragment choosing devices; returns it with its device list. */
    private fun adding(nav: NavHostActivity): Pair<View, RecyclerView> {
        // The toolbar's first button is Favorites' add icon.
        nav.toolbar!!.findButtonByIndex(0)!!.performClick()
        idle()
        val root = (nav.top() as AddFavoriteFragment).requireView()
        val list = views(root).filterIsInstance<RecyclerView>().single()
        // Waits until both LAN devices are listed in the chooser.
        idle { shown(list).count { it.text.startsWith("LAN") } == 2 }
        return root to list
    }

    @Test
    fun addFavoriteSavesTheNamedGroupOfCheckedChannels() {
        val (nav, rv) = favorites(1)
        val (root, list) = adding(nav)
        // The single-channel IPC row is checked directly, while the NVR row unfolds its channels
        // and Yard is then checked, so two channels end up chosen.
        row(list, "LANIPC0010A").performClick()
        row(list, "LANNVR0011B").performClick() // unfolds the NVR's channels
        idle()
        row(list, "Yard").performClick()
        views(root).filterIsInstance<EditText>().single().setText("Porch")
        text(root, app.getString(R.string.ascertain)).performClick()
        // Confirming returns to Favorites, where the new group replaces the empty row and shows a
        // count of 2.
        idle { nav.top() is FavoritesFragment && rv.childCount == 1 && shown(rv).any { it.text == "Porch(2)" } }
        // Yard, the NVR's second channel name, is stored as LANNVR0011B?index=2, so channel
        // indexes start at 1; the IPC keeps its bare serial.
        assertEquals(listOf("Porch" to listOf("LANIPC0010A", "LANNVR0011B?index=2")), groups().map { it.nickname to it.iotIds })
        assertEquals("Porch(2)", shown(rv.getChildAt(0)).first().text.toString())
    }

    @Test
    fun addFavoriteNeedsANameAndAChannel() {
        // Nothing is seeded, so Favorites starts with its single empty row.
        val (nav, _) = favorites(1)
        val (root, list) = adding(nav)
        val name = views(root).filterIsInstance<EditText>().single()
        val ok = text(root, app.getString(R.string.ascertain))
        // A name alone leaves OK disabled, a checked channel enables it, and clearing the name
        // disables it again, so both are required.
        name.setText("Porch")
        assertFalse(ok.isEnabled)
        row(list, "LANIPC0010A").performClick()
        assertTrue(ok.isEnabled)
        name.setText("")
        assertFalse(ok.isEnabled)
        name.onEditorAction(EditorInfo.IME_ACTION_DONE) // the keyboard's Done refuses it too
        idle()
        // Neither the disabled button nor the Done key stored anything.
        assertTrue(groups().isEmpty())
    }

    @Test
    fun searchMatchesGroupNamesIgnoringCaseAndBlanksElseShowsTheEmptyRow() {
        // Both groups hold the same IPC, so only their names can tell them apart in a search.
        seed("Front Door" to listOf("LANIPC0010A"), "Back" to listOf("LANIPC0010A"))
        val (nav, rv) = favorites(2)
        val search = views(nav.top()!!.requireView()).filterIsInstance<EditText>().single()
        // frontd matches Front Door, which shows the match ignores both case and the blank inside
        // the name.
        search.setText("frontd")
        idle { rv.childCount == 1 }
        assertEquals("Front Door(1)", shown(rv.getChildAt(0)).first().text.toString())
        search.setText("Gate") // channel names are not searched in the group list
        idle { shown(rv).any { it.text == app.getString(R.string.no_data) } }
        // The only child left is the no_data row.
        assertEquals(1, rv.childCount)
    }

    @Test
    fun groupDetailRemovesCheckedChannelsAndRenamesTheGroup() {
        // Three channels: NVR indexes 1 and 2, then the IPC.
        seed("Front" to listOf("LANNVR0011B?index=1", "LANNVR0011B?index=2", "LANIPC0010A"))
        val (nav, rv) = favorites(1)
        text(rows(rv)[0], app.getString(R.string.details)).performClick()
        idle()
        val detail = nav.top() as FavoriteDetailFragment
        val list = views(detail.requireView()).filterIsInstance<RecyclerView>().single()
        idle { list.childCount == 3 }
        // Detail rows name each channel, Gate and Yard for NVR indexes 1 and 2, and fall back to
        // the serial for the IPC, which has no channel names.
        assertEquals(listOf("Gate", "Yard", "LANIPC0010A"), rows(list).map { shown(it).first().text.toString() })

        // notifications_delete switches the list into checking mode. Yard is then checked and the
        // last shown ascertain, the one this mode adds, asks for confirmation.
        text(detail.requireView(), app.getString(R.string.notifications_delete)).performClick()
        idle()
        row(list, "Yard").performClick()
        shown(detail.requireView()).last { it.text == app.getString(R.string.ascertain) }.performClick()
        idle()
        confirm(detail)
        idle { list.childCount == 2 }
        // Only Yard's id is removed and the other two keep their order, both in Room and on
        // screen.
        assertEquals(listOf("LANNVR0011B?index=1", "LANIPC0010A"), groups().single().iotIds)
        assertEquals(listOf("Gate", "LANIPC0010A"), rows(list).map { shown(it).first().text.toString() })

        // Tapping the group's name in the detail opens the rename screen.
        text(detail.requireView(), "Front").performClick()
        idle()
        val rename = nav.top() as ModifyFavoriteItemFragment
        // The blanks around the name are typed deliberately: the stored and shown name is the
        // trimmed Garden.
        views(rename.requireView()).filterIsInstance<EditText>().single().setText("  Garden ")
        text(rename.requireView(), app.getString(R.string.ascertain)).performClick()
        // Waits until the return to the detail, the Room update and the detail's title all agree.
        idle { nav.top() is FavoriteDetailFragment && groups().single().nickname == "Garden" && shown(detail.requireView()).any { it.text == "Garden" } }
        assertEquals("Garden", groups().single().nickname)
        assertTrue(shown(detail.requireView()).any { it.text == "Garden" })
    }

    /** Files named as Live's snapshot and record code names them, in the account's folder and the shared one. */
    private fun mediaFiles(): List<File> {
        // Stores the signed-in account so getMediaFileDir resolves that account's own folder.
        runBlocking { app.dataStore.edit { it[logAccount] = "media@example.com" } }
        val mine = File(FileUtil.getMediaFileDir(app, "media@example.com"))
        val shared = File(FileUtil.getSharedMediaFileDir(app))
        // Writes three files: a newer jpg and an older mp4 in the account folder, and the oldest
        // jpg in the shared folder. Each name is a time in seconds, and the modification time is
        // set to the same instant in milliseconds, so 1765000300 becomes 1765000300000.
        return listOf(mine to 1765000300L, mine to 1765000200L, shared to 1764900000L).mapIndexed { i, (dir, time) ->
            File(dir, "$time." + if (i == 1) "mp4" else "jpg").apply {
                // The clip is 64 zero bytes while both pictures hold real JPEG data from shot, so
                // only the pictures decode.
                writeBytes(if (i == 1) ByteArray(64) else shot()); setLastModified(time * 1000)
            }
        }
    }

    /**
     * An 8 by 8 bitmap compressed to JPEG at quality 90, which is enough for the library to decode
     * a thumbnail.
     */
    private fun shot() = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /**
     * Selects tab index by sending an ACTION_UP to the tab strip at the tab's horizontal centre, 5
     * px down, and asserts that the pager moved there. ViewPager2 keeps its pages in an inner
     * RecyclerView at child 0, and each page is itself a RecyclerView, fetched through the view
     * holder at that position.
     */
    private fun page(lib: View, index: Int): RecyclerView {
        val pager = views(lib).filterIsInstance<ViewPager2>().single()
        val tab = shown(lib).first { it.text == app.resources.getStringArray(R.array.media_tab)[index] }
        (tab.parent as View).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tab.left + tab.width / 2f, 5f, 0))
        idle()
        assertEquals(index, pager.currentItem)
        // Fails on a null holder when the page at index is not bound yet.
        return ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(index)!!.itemView as RecyclerView)
    }

    /**
     * Keeps only the Album items of the page's adapter list and drops the Date headers between
     * days.
     */
    private fun albums(page: RecyclerView) = (page.adapter as MediaLibAdapter).currentList.filterIsInstance<Media.Data.Album>()

    private fun library(): Pair<NavHostActivity, View> {
        val nav = nav(MediaLibFragment::class.java)
        val lib = nav.top()!!.requireView()
        // page throws while the pager or its pages are not bound yet; runCatching turns that into
        // false so the wait keeps going until all three files are listed.
        idle { runCatching { albums(page(lib, 0)).size == 3 }.getOrDefault(false) }
        return nav to lib
    }

    @Test
    fun mediaLibraryListsShotsAndClipsByTabAndDeletesTheSelected() {
        // Destructured in the order mediaFiles writes them: newer picture, clip, then older shared
        // picture.
        val (shot, clip, old) = mediaFiles()
        val (nav, lib) = library()
        // The first tab lists every file from both folders, newest first; tab 1 holds only the
        // clip and tab 2 only the pictures.
        assertEquals(listOf(shot, clip, old), albums(page(lib, 0)).map { it.file })
        assertEquals(listOf(clip), albums(page(lib, 1)).map { it.file })
        val images = page(lib, 2)
        assertEquals(listOf(shot, old), albums(images).map { it.file })

        // The toolbar button enters selection mode, and each FrameLayout tile on the picture page
        // is then clicked to select it.
        nav.toolbar!!.findButtonByIndex(0)!!.performClick()
        idle()
        rows(images).filterIsInstance<FrameLayout>().forEach { it.performClick() }
        // The delete bar is added straight to the window manager rather than to the activity's
        // views, so it is found through ShadowWindowManagerImpl's view list.
        val bar = Shadow.extract<ShadowWindowManagerImpl>(nav.windowManager).views
            .filterIsInstance<TextView>().single { it.text == app.getString(R.string.delete) }
        bar.performClick()
        idle()
        confirm(nav.top()!!)
        // Deletion removes the files from disk, not just from the list.
        idle { albums(images).isEmpty() && !shot.exists() && !old.exists() }
        assertFalse(shot.exists() || old.exists())
        assertEquals(listOf(clip), albums(page(lib, 0)).map { it.file })
        // the clip keeps its day's header
        assertEquals(listOf("Date", "Album"), (page(lib, 0).adapter as MediaLibAdapter).currentList.map { it.javaClass.simpleName })
    }

    @Test
    fun mediaItemShowsThePictureSavesItPlaysTheClipAndDeletes() {
        val (shot, clip, _) = mediaFiles()
        val (nav, lib) = library()
        // The first tile on the all tab is the newest picture, so the detail pager opens at
        // position 0.
        rows(page(lib, 0)).filterIsInstance<FrameLayout>().first().performClick()
        idle()
        val desc = nav.top() as MediaLibDescFragment
        val pager = views(desc.requireView()).filterIsInstance<ViewPager2>().single()
        idle { pager.currentItem == 0 }
        val picture = views(pager).filterIsInstance<ImageView>().first { it.isShown }
        // Waits until the picture has decoded into a drawable.
        idle { picture.drawable != null }

        // Download inserts into MediaStore; the shadow content resolver records that insert so its
        // display name and relative path can be checked.
        text(desc.requireView(), app.getString(R.string.download)).performClick()
        idle { shadowOf(app.contentResolver).insertStatements.isNotEmpty() }
        val saved = shadowOf(app.contentResolver).insertStatements.single().contentValues
        assertEquals(listOf(shot.name, "Pictures/camalbum"), listOf(saved.getAsString("_display_name"), saved.getAsString("relative_path")))

        // Page 1 is the clip, in the same order as the all tab.
        pager.currentItem = 1
        idle()
        val video = views(desc.requireView()).filterIsInstance<VideoView>().single()
        assertEquals(clip.absolutePath, shadowOf(video).videoPath)
        shadowOf(video).onPreparedListener.onPrepared(null) // the player has read the clip
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)

        // Delete on the clip page, once confirmed, shrinks the pager from three items to two and
        // removes the file.
        text(desc.requireView(), app.getString(R.string.delete)).performClick()
        idle()
        confirm(desc)
        idle { pager.adapter!!.itemCount == 2 && !clip.exists() }
        assertFalse(clip.exists())
    }
}
