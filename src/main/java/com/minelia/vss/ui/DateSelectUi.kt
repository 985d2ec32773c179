/*
 * Builds a record-search filter panel in code: a month label, a horizontal pager, a 2×2 grid of
 * recording-type buttons, and a confirm button floating over the bottom of a scrolling column. The
 * init block creates each exposed view first and only then assembles root from those same
 * instances. The type buttons share one selection path, checkedItemByType, which restyles the
 * previously highlighted button, highlights the new one and records the type. selectedType turns
 * the "nothing chosen" state into the all-types value. Label colours follow lightState (white when
 * true, black otherwise), while the type buttons keep fixed colours.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.R
import com.minelia.vss.bean.RecordType
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.main.ISkin
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.bottomPadding
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.scrollView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.topPadding

class DateSelectUi(override val ctx: Context, override val lightState: Boolean) : Ui, ISkin {

    // 月份
    val tvMonth: TextView

    /**
     * No adapter is set in this class; the layout gives it the parent's width and a fixed height
     * of 196dp.
     */
    val viewPager: ViewPager2

    // 录像类型按钮
    val bnAll: TextView
    val bnNormal: TextView
    val bnAlert: TextView
    val bnMotion: TextView

    // 确定按钮
    val bnConfirm: TextView

    /**
     * A frame whose first child is the scroll column and whose second is bnConfirm, so the button
     * is drawn on top of the scrolled content.
     */
    override val root: View

    /**
     * The button currently shown as selected; it stays null until checkedItemByType first runs, so
     * no type button starts highlighted.
     */
    private var selectedView: TextView? = null

    /**
     * 原始 查询类型 选择，没选择为 -1，否则为index
     */
    private var rawSelectedType: Int = -1

    /**
     * 查询类型 选择，没选为 0
     */
    val selectedType: Int
        get() = if(rawSelectedType < 0) RecordType.RECORD_TYPE_ALL else rawSelectedType

    init {
        tvMonth = textView {
            textSize = 12f
            if (lightState) {
                setTextColor(Color.WHITE)
            } else {
                setTextColor(Color.BLACK)
            }
        }
        viewPager = ViewPager2(ctx).also {
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        }
        // All four type buttons start in the unselected style, black text on the grey background.
        // checkedItemByType restores exactly these two colours when a button loses selection, so
        // both places must change together.
        bnAll = textView {
            textSize = 12f
            setText(R.string.all_type)
            gravity = Gravity.CENTER
            ViewExt.corner(this, dp(4))
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.parseColor("#F2F2F2"))
            setOnClickListener {
                checkedItemByType(RecordType.RECORD_TYPE_ALL)
            }
        }
        bnNormal = textView {
            textSize = 12f
            setText(R.string.normal_recording)
            gravity = Gravity.CENTER
            ViewExt.corner(this, dp(4))
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.parseColor("#F2F2F2"))
            setOnClickListener {
                checkedItemByType(RecordType.RECORD_TYPE_NORMAL)
            }
        }
        bnAlert = textView {
            textSize = 12f
            setText(R.string.alarm_recording)
            gravity = Gravity.CENTER
            ViewExt.corner(this, dp(4))
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.parseColor("#F2F2F2"))
            setOnClickListener {
                checkedItemByType(RecordType.RECORD_TYPE_ALARM)
            }
        }
        bnMotion = textView {
            textSize = 12f
            setText(R.string.manual_type)
            gravity = Gravity.CENTER
            ViewExt.corner(this, dp(4))
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.parseColor("#F2F2F2"))
            setOnClickListener {
                checkedItemByType(RecordType.RECORD_TYPE_MOTION)
            }
        }
        // This is the only button here without a click listener; it is public, so handling can be
        // attached from outside.
        bnConfirm = textView {
            textSize = 14f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            ViewExt.corner(this, dp(20))
            setBackgroundColor(color(R.color.blue))
            setText(R.string.ascertain)
        }
        root = frameLayout {
            add(scrollView {
                add(verticalLayout {
                    horizontalPadding = dip(18)
                    topPadding = dip(12)
                    // The 100dp bottom padding exceeds the 70dp used by bnConfirm (40dp high plus
                    // a 30dp bottom margin). With clipToPadding off, the last rows can scroll up
                    // clear of the floating button while still drawing inside the padding.
                    bottomPadding = dip(100)
                    clipToPadding = false
                    add(textView {
                        textSize = 14f
                        setText(R.string.search_conditions)
                        if (lightState) {
                            setTextColor(Color.WHITE)
                        } else {
                            setTextColor(Color.BLACK)
                        }
                        typeface = Typeface.DEFAULT_BOLD
                    }, lParams(gravity = Gravity.CENTER_HORIZONTAL, weight = 0f))
                    add(textView {
                        textSize = 14f
                        setText(R.string.recording_data)
                        if (lightState) {
                            setTextColor(Color.WHITE)
                        } else {
                            setTextColor(Color.BLACK)
                        }
                    }, lParams {
                        topMargin = dip(12)
                    })
                    // The month label is centred above the pager; its text is not set in this
                    // class.
                    addView(
                        tvMonth,
                        lParams(gravity = Gravity.CENTER_HORIZONTAL, weight = 0f) {
                            bottomMargin = dip(8)
                            topMargin = dip(8)
                        }
                    )
                    addView(
                        viewPager,
                        lParams(width = matchParent, height = dip(196))
                    )
                    add(textView {
                        textSize = 14f
                        setText(R.string.recording_type)
                        if (lightState) {
                            setTextColor(Color.WHITE)
                        } else {
                            setTextColor(Color.BLACK)
                        }
                    }, lParams {
                        bottomMargin = dip(8)
                        topMargin = dip(8)
                    })
                    // A fixed 76dp grid for the two rows of type buttons. Weight 1f on every row
                    // and column spec splits the space evenly, giving two equal columns of the
                    // width left after the 12dp gap.
                    addView(
                        GridLayout(ctx).apply {
                            rowCount = 2
                            columnCount = 2
                            addView(bnAll,
                                GridLayout.LayoutParams(
                                    GridLayout.spec(0, 1f),
                                    GridLayout.spec(0, 1f)
                                ).apply {
                                    // Only the left-column buttons carry marginEnd, which makes
                                    // the 12dp gap between the columns.
                                    marginEnd = dip(12)
                                    topMargin = dip(8)
                                }
                            )
                            addView(bnNormal,
                                GridLayout.LayoutParams(
                                    GridLayout.spec(0, 1f),
                                    GridLayout.spec(1, 1f)
                                ).apply {
                                    topMargin = dip(8)
                                }
                            )
                            addView(bnAlert,
                                GridLayout.LayoutParams(
                                    GridLayout.spec(1, 1f),
                                    GridLayout.spec(0, 1f)
                                ).apply {
                                    topMargin = dip(8)
                                    marginEnd = dip(12)
                                }
                            )
                            addView(bnMotion,
                                GridLayout.LayoutParams(
                                    GridLayout.spec(1, 1f),
                                    GridLayout.spec(1, 1f)
                                ).apply {
                                    topMargin = dip(8)
                                }
                            )
                        },
                        lParams(
                            width = matchParent,
                            height = dip(76)
                        )
                    )
                }, lParams(width = matchParent, height = wrapContent))
            }, lParams(width = matchParent, height = matchParent))
            // Centred at the bottom over the scroll view, with 80dp side margins narrowing it. For
            // example, on a 360dp-wide frame the button is 200dp wide.
            addView(
                bnConfirm,
                lParams(
                    width = matchParent,
                    height = dip(40),
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                ) {
                    bottomMargin = dip(30)
                    rightMargin = dip(80)
                    leftMargin = dip(80)
                }
            )
        }
    }

    /**
     * Moves the highlight to the button for type: NORMAL, ALARM and MOTION map to their own
     * buttons, and any other value falls back to bnAll. Calling it again with the already selected
     * type resets and then re-highlights the same button, so nothing visibly changes.
     */
    fun checkedItemByType(type: Int) {
        this.selectedView?.also {
            it.setTextColor(Color.BLACK)
            it.setBackgroundColor(Color.parseColor("#F2F2F2"))
        }
        // An unknown type such as -1 highlights bnAll but is still stored unchanged below, so
        // selectedType then reports RECORD_TYPE_ALL.
        this.selectedView = when (type) {
            RecordType.RECORD_TYPE_NORMAL -> bnNormal
            RecordType.RECORD_TYPE_ALARM -> bnAlert
            RecordType.RECORD_TYPE_MOTION -> bnMotion
            else -> bnAll
        }
        this.selectedView?.also {
            it.setTextColor(Color.WHITE)
            it.setBackgroundColor(ctx.color(R.color.blue))
        }
        // Stored without checking, so a non-negative value outside the four constants is kept and
        // returned as is by selectedType.
        rawSelectedType = type
    }
}
