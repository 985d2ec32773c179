/*
 * Lists users as rows, with a name and avatar at the start edge and a status label at the end
 * edge, from a map of user name to state code passed to submit. Vh builds a FrameLayout that holds
 * both TextViews. onBindViewHolder takes the position-th key and value in the map's iteration
 * order and maps the code to text through the same ShareSection table that ShareDescHeader2 uses.
 * Each call to submit replaces the map and redraws every row.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.ShareSection
import splitties.dimensions.dip
import splitties.views.dsl.core.textView

class ShareUsersAdapter : RecyclerView.Adapter<ShareUsersAdapter.Vh>() {

    inner class Vh(val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val tvUser: TextView
        val state: TextView

        init {
            tvUser = root.context.textView {
                textSize = 12f
                setTextColor(0xFF000000.toInt())
                // There is a 10dp gap between the avatar and the name text.
                compoundDrawablePadding = dip(10)
                // Avatar drawn on the start side for either layout direction
                setCompoundDrawablesWithIntrinsicBounds(
                    if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                        R.drawable.ic_share_avatar
                    } else {
                        // A resource id of 0 puts no drawable on that side.
                        0
                    }, 0, if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                        0
                    } else {
                        R.drawable.ic_share_avatar
                    }, 0
                )
                gravity = Gravity.CENTER_VERTICAL
            }
            state = root.context.textView {
                textSize = 12f
                setTextColor(0xFF000000.toInt())
            }

            root.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            // Only the vertical padding is set, 8dp at top and bottom; the horizontal padding
            // keeps the view's current values.
            root.setPadding(root.paddingLeft, root.dip(8), root.paddingRight, root.dip(8))

            // A FrameLayout stacks its children, so these gravities pin the name to the start edge
            // and the status to the end edge, both centred vertically.
            root.addView(tvUser, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            })
            root.addView(state, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            })
        }
    }

    /**
     * Keys are user names, which may be null, and values are ShareSection state codes. The field
     * is null until submit is first called, which gives zero rows.
     */
    private var mData: Map<out String?, Int>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun submit(map: Map<out String?, Int>) {
        mData = map
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(FrameLayout(parent.context))
    }

    override fun getItemCount(): Int = mData?.size ?: 0

    override fun onBindViewHolder(holder: Vh, position: Int) {
        // A null key, or a position outside the key set, sets null text, which the TextView shows
        // as empty.
        holder.tvUser.text = mData?.keys?.elementAtOrNull(position)
        // A missing map, a position out of range and an unknown code all fall through to else,
        // which leaves the status blank.
        holder.state.text = when (mData?.values?.elementAtOrNull(position)) {
            ShareSection.AGREED -> holder.root.context.getString(R.string.share_pass)
            ShareSection.REFUSED -> holder.root.context.getString(R.string.share_refuse)
            ShareSection.CANCELED -> holder.root.context.getString(R.string.had_cancel)
            ShareSection.EXPIRED -> holder.root.context.getString(R.string.had_expired)
            ShareSection.BLOCKED -> holder.root.context.getString(R.string.grab)
            ShareSection.DELETED -> holder.root.context.getString(R.string.had_delete)
            ShareSection.UNBOUND -> holder.root.context.getString(R.string.share_unbinding)
            ShareSection.INIT -> holder.root.context.getString(R.string.wait_ascertain)
            ShareSection.EXCEPTED -> holder.root.context.getString(R.string.share_exception)
            else -> null
        }
    }
}
