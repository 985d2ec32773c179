/*
 * Lists shared devices as read-only text rows built from a nullable list, where a null list shows
 * no rows. Sub-devices show only their name, and other devices show the road string filled with
 * their name and subDeviceCount.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.ShareDevice
import com.minelia.vss.ext.ViewExt
import splitties.views.dsl.core.view

class DeviceShareAdapter2(val data: List<ShareDevice>?) : RecyclerView.Adapter<DeviceShareAdapter2.Vh>() {
    override fun onBindViewHolder(holder: Vh, position: Int) {
        // getOrNull leaves the row text untouched if the position falls outside the list.
        val item = data?.getOrNull(position)
        item?.let {
            if (it.subDevice) {
                holder.tv.text = it.name
            } else {
                // For example, a device named "Cam" with subDeviceCount 3 fills the road string
                // with ("Cam", 3).
                holder.tv.text = String.format(
                    holder.tv.context.resources.getString(R.string.road),
                    it.name,
                    it.subDeviceCount
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(
            parent.context.view<TextView>()
        )
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    inner class Vh(val tv: TextView) : RecyclerView.ViewHolder(tv) {
        init {
            tv.apply {
                setTextColor(Color.BLACK)
                textSize = 14f
                // The paddings, drawable gap, 6 dp corner and 50 dp height are dp values
                // multiplied by screen density.
                setPadding(
                    (12 * context.resources.displayMetrics.density).toInt(), paddingTop,
                    (12 * context.resources.displayMetrics.density).toInt(), paddingBottom
                )
                compoundDrawablePadding = (10 * context.resources.displayMetrics.density).toInt()
                // Puts the camera icon on the start side for either layout direction; 0 leaves the
                // other side empty.
                setCompoundDrawablesWithIntrinsicBounds(
                    if (layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_cam else 0, 0,
                    if (layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_cam, 0
                )
                setBackgroundColor(Color.WHITE)
                ViewExt.corner(this, context.resources.displayMetrics.density * 6f)
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (50 * context.resources.displayMetrics.density).toInt()
                )
            }
        }
    }


}
