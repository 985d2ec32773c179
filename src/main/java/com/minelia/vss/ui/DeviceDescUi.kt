/*
 * Builds a device-detail screen in code with the Splitties view DSL. The screen has a header
 * (cover, name, edit icon), a network-info block, two labelled switches, a linkage list, and
 * delete/reboot buttons laid over a scroll view. updateData fills the texts and cover image, and
 * marks the online state with a drawable span. The first time sub-devices appear, it appends the
 * sub-device title and list to the scroll column. The public views and adapters let the caller
 * attach listeners, and root hands the finished frame to the host.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.Space
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.adapter.DeviceChildrenAdapter
import com.minelia.vss.adapter.DeviceChildrenLinkageAdapter
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.ext.loadImage
import com.minelia.vss.utils.RecyclerLinearDivider
import com.minelia.vss.view.CenterImageSpan
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.scrollView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import splitties.views.textColor

/**
 * Views are property initializers that run in declaration order, so every view used inside scroll
 * and tree must be declared above them or it would still be null when added.
 */
class DeviceDescUi(override val ctx: Context) : Ui {
    /**
     * Keeps the cover's aspect ratio inside the fixed 80dp box it gets in the header row.
     */
    private val cover = imageView {
        adjustViewBounds = true
    }
    val edit = imageView {
        setImageResource(R.drawable.ic_edit)
    }
    private val name = textView {
        textSize = 14f
        textColor = Color.BLACK
        // Keeps the current extra spacing and sets a 1.1 multiplier so the bold name and the ID
        // line sit a little apart.
        setLineSpacing(lineSpacingExtra, 1.1f)
    }
    private val info = textView {
        textSize = 14f
        textColor = Color.BLACK
        setLineSpacing(lineSpacingExtra, 1.4f)
    }
    private val linkageRv = recyclerView {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
        // Nested scrolling is off so the list scrolls with the outer ScrollView instead of on its
        // own.
        isNestedScrollingEnabled = false
        addItemDecoration(
            RecyclerLinearDivider(dip(10), 0)
        )
    }
    /**
     * Sits beside the key_disable_linkpage label; the caller reads and listens to it.
     */
    val switch1 = view(::SwitchCompat) {
        setTrackResource(R.drawable.select_track)
        setThumbResource(R.drawable.ic_switch_thumb)
    }
    val switch2 = view(::SwitchCompat) {
        setTrackResource(R.drawable.select_track)
        setThumbResource(R.drawable.ic_switch_thumb)
    }
    /**
     * Its text is replaced in updateData depending on whether the user owns the device.
     */
    val bn = textView(theme = R.style.Button) {
        isEnabled = true
        elevation = dip(5f).toFloat()
        setText(R.string.device_delete)
    }
    /**
     * Stays hidden until updateData sees an owner.
     */
    val bnReboot = textView(theme = R.style.Button) {
        isEnabled = true
        elevation = dip(5f).toFloat()
        setText(R.string.restart_at_once)
        visibility = View.GONE
    }

    /**
     * Shown only when the device has non-empty linkageCaps.
     */
    val total = textView {
        text = "全部"
        textSize = 12f
        setTextColor(Color.parseColor("#4980ff"))
        visibility = View.GONE
    }

    /**
     * Vertical column inside the ScrollView; updateData later appends title and rv here, so they
     * come after the last divider.
     */
    private val scroll = verticalLayout {
        addView(horizontalLayout {
            addView(cover, lParams(dip(80), dip(80)) {
                marginEnd = dip(12)
            })
            addView(
                name, lParams(
                    wrapContent,
                    wrapContent
                ) {
                    gravity = Gravity.CENTER_VERTICAL
                    // Weight 1 lets the name take all the spare width, pushing the edit icon to
                    // the row's end.
                    weight = 1f
                })
            addView(
                edit, lParams(
                    wrapContent,
                    wrapContent
                ) {
                    gravity = Gravity.CENTER_VERTICAL
                    weight = 0f
                    marginStart = dip(12)
                })
        }, lParams(matchParent, wrapContent))
        // Qualified so the class's info view is used from inside the layout lambda.
        addView(this@DeviceDescUi.info, lParams(wrapContent, wrapContent) {
            topMargin = dip(16)
        })
        addView(horizontalLayout {
            addView(textView {
                textSize = 14f
                textColor = Color.BLACK
                typeface = Typeface.DEFAULT_BOLD
                setText(R.string.key_disable_linkpage)
            }, lParams(
                wrapContent,
                wrapContent
            ) {
                gravity = Gravity.CENTER_VERTICAL
                weight = 0f
            })
            // Zero-size Space with weight 1 acts as a spring that pushes the switch to the right
            // edge; gravity -1 is LinearLayout's default "no gravity" value.
            addView(Space(ctx), lParams(
                0,
                0
            ) {
                gravity = -1
                weight = 1f
            })
            addView(
                switch1, lParams(
                    wrapContent,
                    wrapContent
                ) {
                    gravity = Gravity.CENTER_VERTICAL
                    weight = 0f
                })

        }, lParams(matchParent, wrapContent) {
            topMargin = dip(20)
        })
        addView(total, lParams(wrapContent, wrapContent) {
            // End gravity inside the vertical column right-aligns the "全部" label.
            gravity = Gravity.END
            weight = 0f
            // dip(15f) returns a Float, so it is converted for the Int margin.
            topMargin = dip(15f).toInt()
        })
        addView(linkageRv, lParams(matchParent, wrapContent) {
            topMargin = dip(15f).toInt()
        })
        // A 1dp line in the tab colour that separates the sections.
        addView(frameLayout {
            setBackgroundColor(color(R.color.tab))
        }, lParams(matchParent, dip(1)) {
            topMargin = dip(10f).toInt()
        })
        addView(horizontalLayout {
            addView(textView {
                textSize = 14f
                textColor = Color.BLACK
                setLineSpacing(lineSpacingExtra, 1.4f)
                val stringBuilder = SpannableStringBuilder()
                // Kotlin evaluates arguments left to right, so the start index is read before
                // append runs; e.g. an 8-char string gives a bold range 0..8. With
                // INCLUSIVE_EXCLUSIVE, text appended after the end stays plain.
                stringBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    stringBuilder.length,
                    stringBuilder.append(this@DeviceDescUi.info.context.resources.getString(R.string.alarm_settings))
                        .length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The subscription line follows on a new line without bold.
                stringBuilder.append("\n").append(this@DeviceDescUi.info.context.resources.getString(R.string.alarm_subscription))
                text = SpannedString(stringBuilder)
            }, lParams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_VERTICAL
                weight = 0f
            })

            addView(Space(ctx), lParams(
                0,
                0
            ) {
                gravity = -1
                weight = 1f
            })

            addView(
                switch2, lParams(
                    wrapContent,
                    wrapContent
                ) {
                    gravity = Gravity.CENTER_VERTICAL
                    weight = 0f
                })
        }, lParams(matchParent, wrapContent) {
            topMargin = dip(10f).toInt()
        })
        addView(frameLayout { setBackgroundColor(color(R.color.tab)) }, lParams(
            matchParent,
            dip(1)
        ) {
            topMargin = dip(10f).toInt()
        })
    }


    /**
     * Frame with 18dp side padding; the ScrollView fills it and both buttons float over its
     * bottom.
     */
    private val tree = frameLayout {
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
        // The ScrollView is made from scroll's context and then takes scroll as its only child.
        addView(scroll.scrollView {
            addView(scroll, lParams(matchParent, wrapContent))
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
        }, lParams(matchParent, matchParent))
        addView(bn, lParams(matchParent, dip(40)) {
            gravity = Gravity.BOTTOM
            // These margins are raw pixels, not dp; the 80px bottom margin lifts the button off
            // the edge.
            setMargins(100, 0, 100, 80)
        })
        addView(bnReboot, lParams(matchParent, dip(40)) {
            gravity = Gravity.BOTTOM
            // The 240px bottom margin stacks the reboot button above the delete button.
            setMargins(100, 0, 100, 240)
        })
    }

    /**
     * Not part of the initial layout; updateData adds it only when sub-devices exist.
     */
    private val title = textView {
        textSize = 14f
        textColor = Color.BLACK
        setLineSpacing(lineSpacingExtra, 1.1f)
        text = resources.getString(R.string.associated_channel)
    }

    /**
     * Each is created at most once and then reused on later updateData calls.
     */
    var linkageAdapter: DeviceChildrenLinkageAdapter? = null
    var mAdapter: DeviceChildrenAdapter? = null

    /**
     * Built outside the DSL because it is attached to scroll only later.
     */
    private val rv = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        // The 180dp bottom padding with clipToPadding off lets the last rows scroll clear of the
        // overlaid buttons.
        setPadding(paddingLeft, paddingTop, paddingRight, dip(180))
        clipToPadding = false
        overScrollMode = View.OVER_SCROLL_NEVER
        isNestedScrollingEnabled = false
        addItemDecoration(
            RecyclerLinearDivider(dip(12), 0)
        )
    }

    fun updateData(data: Equipment) {
        // Shows product when name is null.
        updateName(data.run { name ?: product }, data.deviceId)

        val url = data.catalogCover?.replace("http:", "https:")
        // The placeholder depends on whether the device is a gateway.
        if (data.isGateWay) cover.loadImage(url, R.drawable.nvr)
        else cover.loadImage(url, R.drawable.ipc)

        info.text = SpannableStringBuilder().apply {
            // Same start-then-append trick as the alarm label: only the network-info heading is
            // bold.
            setSpan(StyleSpan(Typeface.BOLD), length, append(info.context.resources.getString(R.string.network_info)).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("\n")
            append(info.context.resources.getString(R.string.ip_domain_name))
            // A missing address or port shows as nothing after its label.
            append(data.mIPAddress ?: "")
            append("\n")
            append(info.context.resources.getString(R.string.port))
            append(data.mPort ?: "")
            append("\n")
            append(info.context.resources.getString(R.string.online_status))
            if (data.isOnline) {
                // Three spaces leave room for the status dot and a gap on each side.
                append("   ")
                append(info.context.resources.getString(R.string.online))

                ctx.drawable(R.drawable.bg_online)?.let {
                    // Gives the drawable its intrinsic size as bounds; a Drawable has empty bounds
                    // until they are set.
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    // Status dot replaces the middle of the three spaces before the status text
                    val rStart = length - info.context.resources.getString(R.string.online).length - 1
                    // Worked example: with a 6-char status and length 40, the spaces are at 31..33
                    // and rStart is 33, so the span covers 32..33.
                    setSpan(CenterImageSpan(it), rStart - 1, rStart, 1)
                }
            } else {
                append("   ")
                append(info.context.resources.getString(R.string.offline))
                // Mirrors the online branch with the offline text and drawable.
                ctx.drawable(R.drawable.bg_offline)?.let {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    val rStart = length - info.context.resources.getString(R.string.offline).length - 1
                    setSpan(CenterImageSpan(it), rStart - 1, rStart, 1)
                }
            }
        }.let { SpannedString(it) }
        // Only a FeiyanDevice carries subDevices; for any other type this is null and the whole
        // block is skipped.
        val subDevices = (data as? FeiyanDevice)?.subDevices
        if (!subDevices.isNullOrEmpty()) {
            val parent = scroll
            // The parent check stops a second updateData call from adding the same view again,
            // which addView would reject.
            if (title.parent == null) parent.addView(title, parent.lParams(wrapContent, wrapContent) {
                topMargin = parent.dip(10)
            })

            if (rv.parent == null) {
                parent.addView(rv, parent.lParams(matchParent, wrapContent) {
                    topMargin = parent.dip(5)
                })

                // The adapter is built from the first sub-device list only; later calls keep the
                // same adapter.
                mAdapter = mAdapter ?: DeviceChildrenAdapter(subDevices)
                rv.adapter = mAdapter
            }
            // Always true in this branch, because a non-null subDevices requires the cast to
            // succeed; the check smart-casts data for the fields below.
            if (data is FeiyanDevice) {
                if (data.linkageCaps.isNullOrEmpty()) {
                    total.visibility = View.GONE
                    linkageRv.visibility = View.GONE
                } else {
                    total.visibility = View.VISIBLE
                    linkageRv.visibility = View.VISIBLE
                    // subDevices was checked non-empty above and linkageCaps in this branch; like
                    // mAdapter, this adapter is built only on the first call.
                    linkageAdapter = linkageAdapter ?: DeviceChildrenLinkageAdapter(
                        data.subDevices!!, data.linkageCaps!!
                    )
                    linkageRv.adapter = linkageAdapter
                }
            }
        }
        // Owners get the device_delete text, everyone else gets device_delete2.
        bn.setText(if (data.isOwner) R.string.device_delete else R.string.device_delete2)
        bnReboot.visibility = if (data.isOwner) View.VISIBLE else View.GONE
    }

    fun updateName(text: String?, id: String) {
        // The name is bold on the first line and the device ID follows as plain text; a null name
        // leaves only the ID line.
        name.text = SpannableStringBuilder().apply {
            setSpan(StyleSpan(Typeface.BOLD), length, append(text ?: "").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("\n").append(name.context.resources.getString(R.string.device_ID)).append(id)
        }.let { SpannedString(it) }
    }


    /**
     * The host shows tree, which holds the scroll content and the overlaid buttons.
     */
    override val root: View
        get() = tree

}
