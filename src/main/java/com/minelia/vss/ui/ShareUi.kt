/*
 * Builds one list row for a share entry with the Splitties view DSL, then restyles that row for a
 * ShareSection status code. The child views are created as fields, and the root FrameLayout lays
 * them out at fixed dp offsets. Either initiateState or receiveState maps a status to the operate
 * icon and its enabled flag, the text colors and the state label. The two methods differ in the
 * operate icons, the REFUSED color, several label strings and how they treat an unknown status.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.ext.corner
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.textColor

/**
 * The child views are declared above root because Kotlin runs property initializers in declaration
 * order, so root's add calls need them to exist already.
 */
class ShareUi(override val ctx: Context) : Ui {

    val cover: ImageView = imageView()

    val time: TextView = textView {
        textSize = 12f
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    val state: TextView = textView {
        textSize = 12f
    }

    val count: TextView = textView {
        textSize = 12f
    }

    /**
     * Only the state methods set its icon and enabled flag, and only INIT enables it.
     */
    val operate: ImageView = imageView()

    /**
     * The icon is fixed here, and neither state method changes it.
     */
    val detail: ImageView = imageView {
        setImageResource(R.drawable.ic_list_detail)
    }

    override val root = frameLayout {

        val p12 = dip(12)
        // Only the horizontal padding is set, and the existing top and bottom padding are kept.
        setPadding(p12, paddingTop, p12, paddingBottom)
        backgroundColor = Color.WHITE
        corner(dp(4))

        // RecyclerView.LayoutParams let the root serve directly as an item view: each row is 80dp
        // tall with an 8dp gap below it.
        val itemParams = RecyclerView.LayoutParams(matchParent, dip(80))
        itemParams.bottomMargin = dip(8)

        this.layoutParams = itemParams

        add(cover, lParams(dip(60), dip(60)) {
            gravity = Gravity.CENTER_VERTICAL
        })

        // The 72dp start margin gives a 12dp gap after the 60dp cover. The 78dp end margin clears
        // both 24dp icons: detail spans 0 to 24dp from the end and operate spans 32 to 56dp. Only
        // this text is cut to one line with an ellipsis.
        add(time, lParams(matchParent, wrapContent) {
            gravity = Gravity.TOP
            marginStart = dip(72)
            topMargin = dip(12)
            marginEnd = dip(78)
        })

        // In the 80dp row, state sits centered, while time and count keep 12dp from the top and
        // bottom edges.
        add(state, lParams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER_VERTICAL
            marginStart = dip(72)
        })

        add(count, lParams(wrapContent, wrapContent) {
            gravity = Gravity.BOTTOM
            marginStart = dip(72)
            bottomMargin = dip(12)
        })

        // The 32dp end margin leaves an 8dp gap between this icon and the 24dp detail icon.
        add(operate, lParams(dip(24), dip(24)) {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginEnd = dip(32)
        })

        add(detail, lParams(dip(24), dip(24)) {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        })
    }

    /**
     * This method shows the share icon for INIT and the disabled share icon for every other
     * status.
     */
    fun initiateState(status: Int) {
        when (status) {
            ShareSection.INIT -> {
                operate.setImageResource(R.drawable.ic_share_enable)
                operate.isEnabled = true
            }
            else -> {
                operate.setImageResource(R.drawable.ic_share_unable)
                operate.isEnabled = false
            }
        }
        // Time and count stay black only for INIT, AGREED and REFUSED, and every other status
        // greys them out.
        when (status) {
            ShareSection.INIT,
            ShareSection.AGREED,
            ShareSection.REFUSED -> {
                time.setTextColor(Color.BLACK)
                count.setTextColor(Color.BLACK)
            }
            else -> {
                time.setTextColor(Color.GRAY)
                count.setTextColor(Color.GRAY)
            }
        }
        when (status) {
            ShareSection.INIT -> state.textColor = ctx.color(R.color.blue)
            // Here AGREED and REFUSED share green, whereas receiveState shows REFUSED in orange.
            ShareSection.AGREED,
            ShareSection.REFUSED -> state.textColor = ctx.color(R.color.green)
            ShareSection.EXCEPTED -> state.textColor = ctx.color(R.color.red)
            else -> state.textColor = Color.GRAY
        }
        // An unrecognized status sets the text to null, which clears the label instead of keeping
        // the old one.
        state.text = when (status) {
            ShareSection.EXCEPTED -> ctx.getString(R.string.share_exception)
            ShareSection.INIT -> ctx.getString(R.string.wait_ascertain)
            ShareSection.AGREED -> ctx.getString(R.string.share_received)
            ShareSection.REFUSED -> ctx.getString(R.string.share_refuse)
            ShareSection.CANCELED -> ctx.getString(R.string.share_cancel)
            ShareSection.EXPIRED -> ctx.getString(R.string.share_expired)
            ShareSection.BLOCKED -> ctx.getString(R.string.share_grab)
            ShareSection.DELETED -> ctx.getString(R.string.share_delete)
            ShareSection.UNBOUND -> ctx.getString(R.string.share_unbinding)
            else -> null
        }
    }

    /**
     * This method mirrors initiateState but uses the confirm icons, an orange REFUSED label and
     * its own strings for AGREED, CANCELED, EXPIRED, BLOCKED and DELETED.
     */
    fun receiveState(status: Int) {
        when (status) {
            ShareSection.INIT -> {
                operate.setImageResource(R.drawable.ic_confirm_enable)
                operate.isEnabled = true
            }
            else -> {
                operate.setImageResource(R.drawable.ic_confirm_unable)
                operate.isEnabled = false
            }
        }
        when (status) {
            ShareSection.INIT,
            ShareSection.AGREED,
            ShareSection.REFUSED -> {
                time.setTextColor(Color.BLACK)
                count.setTextColor(Color.BLACK)
            }
            else -> {
                time.setTextColor(Color.GRAY)
                count.setTextColor(Color.GRAY)
            }
        }
        // An unknown status still turns the label grey, even though its text is left as it was.
        when (status) {
            ShareSection.INIT -> state.textColor = ctx.color(R.color.blue)
            ShareSection.AGREED -> state.textColor = ctx.color(R.color.green)
            ShareSection.REFUSED -> state.textColor = ctx.color(R.color.orange)
            ShareSection.EXCEPTED -> state.textColor = ctx.color(R.color.red)
            else -> state.textColor = Color.GRAY
        }
        // Unknown statuses leave the current text untouched
        when (status) {
            ShareSection.EXCEPTED -> state.text = ctx.getString(R.string.share_exception)
            ShareSection.INIT -> state.text = ctx.getString(R.string.wait_ascertain)
            ShareSection.AGREED -> state.text = ctx.getString(R.string.share_pass)
            ShareSection.REFUSED -> state.text = ctx.getString(R.string.share_refuse)
            ShareSection.CANCELED -> state.text = ctx.getString(R.string.had_cancel)
            ShareSection.EXPIRED -> state.text = ctx.getString(R.string.had_expired)
            ShareSection.BLOCKED -> state.text = ctx.getString(R.string.grab)
            ShareSection.DELETED -> state.text = ctx.getString(R.string.had_delete)
            ShareSection.UNBOUND -> state.text = ctx.getString(R.string.share_unbinding)
        }
    }

}
