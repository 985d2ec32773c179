/*
 * Shows each Collector as a fixed-height row, with its nickname at the start and a count of its
 * non-empty iotIds at the end, and passes row taps to one registered listener. onCreateViewHolder
 * builds the row views once in Vh. onBindViewHolder fills them and records the bound item in
 * Vh.section, and the row's click handler hands that item to the listener. DiffUtil decides which
 * rows to rebind when a new list is submitted.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Collector
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.textView
import splitties.views.textColor

class CollectAdapter3 : ListAdapter<Collector, CollectAdapter3.Vh>(differ) {
    /**
     * One buffer is shared by all binds and cleared before each use, so the count text is rebuilt
     * from scratch every time.
     */
    private val builder = StringBuilder()
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val item = getItem(position)
        holder.section = item
        holder.name.text = item.nickname
        holder.count.text = builder.run {
            clear()
            append(holder.itemView.context.resources.getString(R.string.had_add))
            // Blank entries are skipped, so iotIds ["a", "", "b"] appends 2.
            append(item.iotIds.count { it.isNotEmpty() })
            append(holder.itemView.context.resources.getString(R.string.channels))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(FrameLayout(parent.context))

    inner class Vh(root : FrameLayout) : RecyclerView.ViewHolder(root) {
        // Set on every bind and read by the click handler; it stays null until the first bind, so
        // a tap before then does nothing.
        var section: Collector? = null
        val name = root.textView {
            textSize = 14F
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textColor = Color.BLACK
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        val count = root.textView {
            textSize = 14F
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textColor = Color.LTGRAY
        }

        init {
            // Sets 18dp on both sides and keeps the existing top and bottom padding.
            root.setPadding(root.dip(18), root.paddingTop, root.dip(18), root.paddingBottom)
            root.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                root.dip(36)
            )
            with(root){
                add(
                    name,
                    FrameLayout.LayoutParams(-2, -2).apply {
                        // Both children wrap their content and are centred vertically in the 36dp
                        // row, one against each horizontal edge.
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    })
                add(
                    count,
                    FrameLayout.LayoutParams(-2, -2).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    })
                setOnClickListener {
                    val sec = section ?: return@setOnClickListener
                    mOnItemClickListener?.onItemClick(sec)
                }
            }
        }
    }

    fun interface OnItemClickListener{
        fun onItemClick(collector: Collector)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    companion object{
        val differ = object : DiffUtil.ItemCallback<Collector>() {
            override fun areItemsTheSame(oldItem: Collector, newItem: Collector): Boolean {
                // Rows are matched by id, so a Collector whose nickname changes keeps its row and
                // is only rebound.
                return oldItem.id == newItem.id
            }
            override fun areContentsTheSame(oldItem: Collector, newItem: Collector): Boolean {
                // The nickname and the count of non-empty ids are compared, as the row shows both.
                return oldItem.nickname == newItem.nickname &&
                    oldItem.iotIds.count { it.isNotEmpty() } == newItem.iotIds.count { it.isNotEmpty() }
            }
        }

        const val ITEM_COUNT_ADDED = 1
    }
}
