/*
 * Shows device sections as a list in which each DeviceSection.Data row is a styled CheckBox bound
 * to a FeiyanDevice, and every other row comes from CustomViewHolder2. Ticking or unticking a row
 * adds or removes its device in a selection list held by the adapter. It then reports the new
 * selection size through OnItemSelectListener, and getChecked hands callers a snapshot of that
 * selection.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.ext.ViewExt
import splitties.views.dsl.core.view

class DeviceShareAdapter : ListAdapter<DeviceSection, RecyclerView.ViewHolder>(DeviceSection.share_differ) {
    /**
     * Selected devices; the checkbox listener keeps each device here at most once, and the list
     * lives across rebinds, so checked rows survive recycling.
     */
    private val checked = arrayListOf<FeiyanDevice>()

    /**
     * Returns a copy, so callers cannot change the adapter's selection through it.
     */
    fun getChecked(): List<FeiyanDevice> = checked.toList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item is DeviceSection.Data && holder is Vh) {
            // The device must be set before isChecked below, because setting isChecked can fire
            // the listener, which acts on whatever device the holder holds.
            if (item.data is FeiyanDevice) holder.device = item.data
            // Null device yields false, so the box is unticked.
            holder.tv.isChecked = holder.device?.let { checked.contains(it) } == true
            // Fills the road string with the name, falling back to product, and the sub-equipment
            // count, or 1 when that list is null; e.g. no name, product "X" and four
            // sub-equipments give ("X", 4).
            holder.tv.text = String.format(
                holder.tv.context.resources.getString(R.string.road),
                item.data.name ?: item.data.product,
                item.data.querySubEquipments()?.size ?: 1
            )

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only -3 is tested, so any other view type, including -2, gets a checkbox holder.
        return if (viewType == -3) CustomViewHolder2.from(parent)
        else Vh(
            parent.context.view<CheckBox>()
        )
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is DeviceSection.Data) -2 else -3
    }

    inner class Vh(val tv: CheckBox) : RecyclerView.ViewHolder(tv) {
        var device: FeiyanDevice? = null

        init {
            tv.apply {
                // Removes the standard check button; the checked state is shown through the
                // select_check3 compound drawable instead.
                buttonDrawable = null
                setTextColor(Color.BLACK)
                textSize = 14f
                // Sizes are in dp scaled by screen density, e.g. at density 2.0 this padding is 24
                // px and the row height below is 100 px.
                setPadding(
                    (12 * context.resources.displayMetrics.density).toInt(), paddingTop,
                    (12 * context.resources.displayMetrics.density).toInt(), paddingBottom
                )
                compoundDrawablePadding = (10 * context.resources.displayMetrics.density).toInt()
                // Swaps the drawables by layout direction so the camera icon stays at the start
                // side and the check indicator at the end.
                setCompoundDrawablesWithIntrinsicBounds(
                    if (layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_cam else R.drawable.select_check3, 0,
                    if (layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.select_check3 else R.drawable.ic_cam, 0
                )
                setBackgroundColor(Color.WHITE)
                ViewExt.corner(this, context.resources.displayMetrics.density * 6f)
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (50 * context.resources.displayMetrics.density).toInt()
                )
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        device?.let { if (!checked.contains(it)) checked.add(it) }
                    } else {
                        device?.let { if (checked.contains(it)) checked.remove(it) }
                    }
                    // Fires on every change, including ones caused by binding, with the count
                    // after the change.
                    onItemSelectListener?.onItemSelect(checked.size)
                }
            }
        }
    }


    /**
     * Null until set, in which case selection changes are not reported.
     */
    private var onItemSelectListener: OnItemSelectListener? = null

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        onItemSelectListener = listener
    }

    fun interface OnItemSelectListener {

        fun onItemSelect(count: Int)
    }

}
