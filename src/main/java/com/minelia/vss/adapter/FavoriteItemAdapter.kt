/*
 * Displays a list of CollectorSection entries, building each data row in code and handing empty
 * entries to a separate holder type. Selection mode is switched with setSelectable, which shows or
 * hides a check icon through a payload-only rebind rather than a full bind. While that mode is on,
 * tapping a row toggles its equipment id in checkedData, a list that the holders and the adapter
 * share, and reports the new size to the listener. getRetain then returns the values of the item
 * entries that are not in that list.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.minelia.vss.R
import com.minelia.vss.bean.CollectorSection
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapCtxIfNeeded

class FavoriteItemAdapter : ListAdapter<CollectorSection, ViewHolder>(CollectorSection.differ) {

    companion object {
        const val CHANGED_SHOW = "show"
    }

    private var mOnItemCheckedListener: OnItemCheckedListener? = null
    private var showSelect: Boolean = false

    /**
     * Holds ids of the checked rows in the order they were tapped. It persists across rebinds and
     * is never cleared here.
     */
    private val checkedData: MutableList<String> = mutableListOf()

    // -2: data item, -3: empty placeholder
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is CollectorSection.Data -> -2
            is CollectorSection.Empty -> -3
        }
    }

    /**
     * Keeps only Data.Item entries, maps them to their value and removes every value found in
     * checkedData. For example, items a, b and c with b checked return [a, c].
     */
    fun getRetain(): List<String> {
        return currentList.asSequence()
            .filter { it is CollectorSection.Data.Item }
            .map { it.value }
            .minus(checkedData.toSet()).toList()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Any holder that is not a Vh, or any entry that is not a Data.Item, is left unbound.
        if (holder !is Vh || item !is CollectorSection.Data.Item) return
        holder.data = item
        // Falls back to the product when the name is null, so a nameless item shows its product on
        // both lines.
        holder.tvName.text = item.data.name ?: item.data.product
        holder.tvSubtitle.text = item.data.product
        holder.cbItem.isVisible = showSelect
        holder.cbItem.isSelected = checkedData.contains(item.value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            -3 -> {
                CustomViewHolder2.from(
                    parent
                )
            }

            -2 -> {
                val root = FrameLayout(parent.context.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                }
                Vh(root)
            }

            else -> {
                // A view type other than -2 or -3 cannot come from getItemViewType, so reaching
                // this branch means the two methods disagree.
                throw IllegalArgumentException("can not find the type")
            }
        }
    }

    fun setSelectable(select: Boolean) {
        if (select != showSelect) {
            showSelect = select
            // Passing CHANGED_SHOW routes each visible row through the payload overload below,
            // which updates only the icon state instead of re-running the full bind.
            notifyItemRangeChanged(0, itemCount, CHANGED_SHOW)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payloads, the base adapter falls through to the two-argument
            // onBindViewHolder above.
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        if (holder !is Vh) {
            return
        }
        // The selected state is refreshed on every payload bind, whether or not the payload is
        // CHANGED_SHOW.
        holder.cbItem.isSelected = checkedData.contains(getItem(position).value)
        for (payload in payloads) {
            if (payload == CHANGED_SHOW) {
                holder.cbItem.isVisible = showSelect
            }
        }
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        mOnItemCheckedListener = listener
    }

    inner class Vh(root: FrameLayout) : ViewHolder(root) {
        /**
         * This is set on each full bind and stays null until then, which the click handler checks.
         */
        var data: CollectorSection.Data.Item? = null

            val tvName : TextView = root.context.textView {
                textSize = 14f
                setTextColor(Color.BLACK)
            }

            val tvSubtitle : TextView = root.context.textView {
                textSize = 12f
                setTextColor(Color.GRAY)
            }

            val cbItem : ImageView = root.context.imageView {
                setImageResource(R.drawable.select_check)
                isVisible = false
            }

        init {
            // Row height is 50 dp converted to pixels and truncated. At a density of 2.75, that
            // gives 137.5, which becomes 137 px.
            root.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (50  * root.context.resources.displayMetrics.density).toInt()
            )
            val vPadding = (6* root.context.resources.displayMetrics.density).toInt()
            root.setPadding(root.paddingLeft, vPadding, root.paddingRight, vPadding)
           FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.START
                root.addView(tvName, this)
            }
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.START
                root.addView(tvSubtitle, this)
            }
            // The check icon is an 18 dp square pinned to the end edge and centred vertically,
            // while the two text views sit at the top and bottom corners.
            FrameLayout.LayoutParams(
                (18f * root.context.resources.displayMetrics.density).toInt(),
                (18f * root.context.resources.displayMetrics.density).toInt()
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                root.addView(cbItem, this)
            }
            root.setOnClickListener {
                // A tap has no effect unless selection mode has made the icon visible and the
                // holder has been bound to an item.
                if (cbItem.isVisible&& data != null) {
                    cbItem.isSelected = !cbItem.isSelected
                    if (cbItem.isSelected) {
                        checkedData.add(data!!.data.equipmentId)
                    } else {
                        checkedData.remove(data!!.data.equipmentId)
                    }
                    // The listener receives only the total number of checked ids, not which row
                    // changed.
                    mOnItemCheckedListener?.onItemChecked(checkedData.size)
                }
            }
        }
    }

    fun interface OnItemCheckedListener {
        fun onItemChecked(count: Int)
    }
}
