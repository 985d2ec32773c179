package com.minelia.vss.ui

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import androidx.core.view.children
import com.minelia.vss.R
import com.minelia.vss.view.LineItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The account screen body, built on the Splitties stand-ins, at 360x640dp xhdpi (2 px per dp). */
@RunWith(RobolectricTestRunner::class)
// A plain Application in place of main.App.
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = Application::class)
class AccountUiTest {

    @Test
    fun buildsOneRowPerDetailLabelStackedDownTheCard() {
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val ui = AccountUi(ctx)
        val root = ui.root
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)

        val rows = root.children.filterIsInstance<LineItemView>().toList()
        assertEquals(ctx.resources.getStringArray(R.array.user_detail).toList(), rows.map { it.text.toString() })
        rows.forEachIndexed { i, row ->
            // 10dp + i * 48dp from the top, 48dp tall, inside the 18dp side padding
            assertEquals(20 + i * 96, row.top)
            assertEquals(96, row.height)
            assertEquals(36, row.left)
            assertEquals(684, row.right)
        }
        assertSame(rows[0], ui.avatar.parent)
        assertSame(rows[1], ui.userName.parent)
        assertFalse(rows[2].isEnabled)

        var tapped = -1
        ui.clickEvent[3] = { tapped = 3 }
        rows[3].performClick()
        assertEquals(3, tapped)

        assertEquals(ctx.getString(R.string.logout), ui.tvSignOut.text.toString())
        // 240dp wide, centred, 60dp above the bottom
        assertEquals(360 - 240, ui.tvSignOut.left)
        assertEquals(1280 - 120, ui.tvSignOut.bottom)
    }
}
