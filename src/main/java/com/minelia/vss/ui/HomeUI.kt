/*
 * Builds the home screen's view tree in code: a top bar, a search box, two shortcut tiles, a
 * device-list label and a pull-to-refresh list. Each tap first enqueues a log-upload task with an
 * event name, then the search box and tiles open their screen through NavHostActivity. The top
 * bar's add icon instead shows a popup that is created on first use and reused afterwards. Items
 * picked in that popup are forwarded to whatever listener was last given to setScanListener. The
 * list and refresh layout are public so the caller can attach an adapter and refresh handling.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.action.LiveFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.RecordFragment
import com.minelia.vss.action.SearchFragment
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.ext.corner
import com.minelia.vss.view.AddDevPopup
import com.minelia.vss.view.TopView
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.linearLayout
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.setCompoundDrawables

class HomeUI(override val ctx: Context) : Ui {

    private val topView = view(::TopView) {
        val title = resources.getString(R.string.title_home)
        setTitle(title)
        // 添加图标以及事件回调
        addEndIcon(R.drawable.ic_add) {
            UploadLogWorker.enqueueNewTask(ctx, "HomeAddDeviceButtonClick")
            // popupWindow is declared further down, but this lambda only reads it on a click,
            // after construction has finished, so its null initializer has already run.
            if (popupWindow == null) {
                popupWindow = AddDevPopup(ctx).apply {
                    setItemEvent {
                        // scanEvent is read on each selection rather than captured when the popup
                        // is built, so a listener set later still receives events; with no
                        // listener set, the selection is dropped.
                        scanEvent?.invoke(it)
                    }
                }
            }
            // the popup is anchored to the top bar, not to the clicked icon
            popupWindow?.showPopup(this@view)
        }
    }

    private val tvSearch = view<TextView>(theme = R.style.Search) {
        val hint = resources.getString(R.string.search_box)
        setHint(hint)

        corner(dp(20f))
        setBackgroundColor(Color.WHITE)
        // The bounds give an 18dp square because the drawable is drawn at its bounds; if the
        // resource can't be loaded, the box is left with no icon.
        val icon = drawable(R.drawable.ic_search)?.apply {
            val w = dip(18)
            setBounds(0, 0, w, w)
        }
        if (icon != null) {
            setCompoundDrawables(end = icon)
        }
        setOnClickListener {
            UploadLogWorker.enqueueNewTask(ctx, "HomeNaviDeviceSerch")
            NavHostActivity.start(ctx, SearchFragment::class.java)
        }
    }

    private val liveView = view<TextView> {
        setText(R.string.live_video)
        setTextColor(Color.BLACK)
        setTextSize(14f)

        corner(dp(8f))
        val icon = drawable(R.drawable.ic_preview)?.apply {
            val w = dip(36)
            setBounds(0, 0, w, w)
        }
        if (icon != null) {
            setCompoundDrawables(start = icon)
        }
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        compoundDrawablePadding = dip(20)
        // Only the start padding changes. With the 36dp icon and 20dp gap, the label text begins
        // 24 + 36 + 20 = 80dp from the tile's start edge.
        setPaddingRelative(dip(24), paddingTop, paddingEnd, paddingBottom)
        setOnClickListener {
            UploadLogWorker.enqueueNewTask(ctx, "HomePlayButtonClick")
            NavHostActivity.start(ctx, LiveFragment::class.java)
        }
    }

    private val recordView = view<TextView> {
        setText(R.string.recording_playback)
        setTextColor(Color.BLACK)
        setTextSize(14f)

        corner(dp(8f))
        val icon = drawable(R.drawable.ic_video)?.apply {
            val w = dip(36)
            setBounds(0, 0, w, w)
        }
        if (icon != null) {
            setCompoundDrawables(start = icon)
        }
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        compoundDrawablePadding = dip(20)
        setPaddingRelative(dip(24), paddingTop, paddingEnd, paddingBottom)
        setOnClickListener {
            UploadLogWorker.enqueueNewTask(ctx, "HomePlaybackButtonClick")
            NavHostActivity.start(ctx, RecordFragment::class.java)
        }
    }

    val rv = view(::RecyclerView) {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        // The 20dp bottom padding, together with clipToPadding off, lets rows scroll through the
        // padded area, so the last row can rise above the bottom edge.
        setPadding(paddingLeft, paddingTop, paddingRight, dip(20))
        clipToPadding = false
        // This declares that adapter content changes don't resize the RecyclerView itself.
        setHasFixedSize(true)
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    val refresh = view(::SmartRefreshLayout) {
        setEnableOverScrollDrag(true)
        setRefreshHeader(ClassicsHeader(context))
        // -1, -1 is MATCH_PARENT in both directions, so the list fills the refresh layout.
        addView(rv, ViewGroup.LayoutParams(-1, -1))
    }

    private val tree = verticalLayout {
        addView(topView, lParams(-1, -2))

        addView(tvSearch, lParams(-1, dip(36)) {
            leftMargin = dip(18)
            rightMargin = dip(18)
            topMargin = dip(12)
        })

        linearLayout {
            // Dividers at the start, middle and end put an 18dp gap before, between and after the
            // two tiles. The tiles use width 0 and weight 1, so they split the rest equally: on a
            // 360dp row each gets (360 - 54) / 2 = 153dp.
            showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING or
                    LinearLayout.SHOW_DIVIDER_MIDDLE or
                    LinearLayout.SHOW_DIVIDER_END
            // transparent divider used only as horizontal spacing
            dividerDrawable = object : ColorDrawable() {
                // The horizontal row sizes its dividers only by intrinsic width, so overriding it
                // alone sets the gap.
                override fun getIntrinsicWidth(): Int {
                    return dip(18)
                }
            }
            addView(liveView, lParams(0, -1) {
                gravity = -1
                weight = 1f
            })
            addView(recordView, lParams(0, -1) {
                gravity = -1
                weight = 1f
            })
        }.also {
            // The DSL builder only creates the row, so it is added here with a fixed 70dp height.
            addView(it, lParams(-1, dip(70)) {
                topMargin = dip(12)
            })
        }

        textView(theme = R.style.Mark) {
            setText(R.string.device_list)
        }.also {
            addView(it, lParams {
                topMargin = dip(18)
                setMarginStart(dip(18))
                bottomMargin = dip(10)
            })
        }

        // Added last so the list takes the height left below the label.
        addView(refresh, lParams(matchParent, matchParent))
    }

    override val root: View
        get() = tree

    private var popupWindow: AddDevPopup? = null

    private var scanEvent: ((Int) -> Unit)? = null
    /**
     * This replaces any earlier listener and can be called at any time, even after the popup
     * exists.
     */
    fun setScanListener(event: (Int) -> Unit) {
        scanEvent = event
    }

}
