/*
 * Shows a single row of text summarising a received share, built from a Bundle handed to
 * setBundleData. onCreateViewHolder builds one styled TextView in code. onBindViewHolder reads a
 * time, a password string and a state code from the bundle, maps the state code to a localized
 * label, and fills a format string resource with these values. While the bundle is null, binding
 * does nothing, so the row keeps whatever text it already had.
 */
package com.minelia.vss.adapter

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.utils.TimeUtil
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.textView

class ShareDescHeader2 : RecyclerView.Adapter<ShareDescHeader2.Vh>() {

    inner class Vh(val tv: TextView) : RecyclerView.ViewHolder(tv)

    private var bundle: Bundle? = null

    fun setBundleData(bundle: Bundle?) {
        this.bundle = bundle
        // The adapter has only position 0, so refreshing that one item re-runs onBindViewHolder
        // with the new bundle.
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.context.textView {
            textSize = 12f
            setTextColor(0xFF000000.toInt())
            gravity = Gravity.START
            // Line spacing is 1.5 times the font's line height plus an extra 6dp.
            setLineSpacing(dp(6f), 1.5f)
            val p = dip(10)
            setPadding(paddingLeft, p, paddingRight, p)
        })
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        bundle?.apply {
            // getLong returns 0 when the key is missing, so an absent time is formatted from 0.
            val maxTime = getLong("argument3")
            val passwd = getString("argument4") ?: ""
            // A state that matches none of the constants below, including the -2 default, gives
            // null and so an empty status in the text.
            val state = getInt("argument2", -2)
            val stateStr: String? = when (state) {
                ShareSection.AGREED -> holder.tv.context.getString(R.string.share_pass)
                ShareSection.REFUSED -> holder.tv.context.getString(R.string.share_refuse)
                ShareSection.CANCELED -> holder.tv.context.getString(R.string.had_cancel)
                ShareSection.EXPIRED -> holder.tv.context.getString(R.string.had_expired)
                ShareSection.BLOCKED -> holder.tv.context.getString(R.string.grab)
                ShareSection.DELETED -> holder.tv.context.getString(R.string.had_delete)
                ShareSection.UNBOUND -> holder.tv.context.getString(R.string.share_unbinding)
                ShareSection.INIT -> holder.tv.context.getString(R.string.wait_ascertain)
                ShareSection.EXCEPTED -> holder.tv.context.getString(R.string.share_exception)
                else -> null
            }
            // The format receives four arguments in this order: the friend_share label, the
            // formatted time, the password (empty if missing) and the status label (empty if
            // unmatched).
            holder.tv.text = String.format(
                holder.tv.context.getString(R.string.receive_share_detail),
                holder.tv.context.getString(R.string.friend_share),
                TimeUtil.format2(maxTime), passwd, stateStr ?: ""
            )
        }
    }

    /**
     * There is always exactly one row, even before any bundle has been set.
     */
    override fun getItemCount(): Int = 1
}
