/*
 * Shows CollectorSection items in a RecyclerView, drawing data entries as white cards with a name
 * and count plus three action labels, and an empty entry as a placeholder row. Data arrives
 * through submitList, which also drops the full-list copy that filtering keeps. The filter copies
 * currentList on its first run, matches only Head entries through contain, and hands its result
 * straight to ListAdapter's own submitList, so that copy survives across queries. Taps on a card's
 * actions reach the single listener set through setOnItemClickListener, together with the Head
 * last bound to that card.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.R
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.ext.corner

import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.textView

class CollectAdapter : ListAdapter<CollectorSection, RecyclerView.ViewHolder>(CollectorSection.head_differ),
    Filterable {
    override fun getItemViewType(position: Int): Int {
        // These view type numbers must match the branches in onCreateViewHolder, which throws for
        // any other value.
        return when (getItem(position)) {
            is CollectorSection.Data -> -2
            is CollectorSection.Empty -> -3
        }
    }

    /**
     * One builder is shared by all binds and cleared each time, so no new builder is made per row.
     */
    private val builder = StringBuilder()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // For nickname "Yard" and iotIds ["a", "", "b"] the label reads "Yard(2)".
        if (holder is Vh && item is CollectorSection.Data.Head) {
            holder.section = item

            // only non-empty ids are counted
            builder.clear()
                .append(item.data.nickname)
                .append("(")
                .append(item.data.iotIds.count { it.isNotEmpty() })
                .append(")")
            holder.count.text = builder
        }


    }


    /**
     * Type -2 gets a card built in code, and type -3 gets the shared placeholder holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder = when (viewType) {
        -2 -> Vh(parent.context.frameLayout())
        -3 -> CustomViewHolder2.from(parent)
        else -> throw IllegalArgumentException("can not find the type")
    }

    inner class Vh(root: FrameLayout) : RecyclerView.ViewHolder(root) {
        /**
         * Set on each bind and read by the three click handlers, so a tap reports the card's
         * current Head; before the first bind it is null and taps do nothing.
         */
        var section: CollectorSection.Data.Head? = null

        val count: TextView = root.context.textView {
            textSize = 14f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        // click index 1: preview
        private val preview = root.context.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            setText(R.string.preview)
            gravity = Gravity.CENTER_VERTICAL
            // Five dp converted to pixels, truncated; at density 3 the gap is 15 px.
            compoundDrawablePadding = context.resources.displayMetrics.density.times(5).toInt()
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_play, 0, 0, 0)
            setOnClickListener {
                section?.let {
                    mOnItemClickListener?.onItemClick(
                        1,
                        it
                    )
                }
            }
        }

        // click index 2: detail
        private val detail = root.context.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            setText(R.string.details)
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = context.resources.displayMetrics.density.times(5).toInt()
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_detail, 0, 0, 0)
            setOnClickListener {
                section?.let {
                    mOnItemClickListener?.onItemClick(
                        2,
                        it
                    )
                }
            }
        }

        // click index 3: delete
        private val delete = root.context.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            setText(R.string.delete)
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = context.resources.displayMetrics.density.times(5).toInt()
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete, 0, 0, 0)
            setOnClickListener {
                section?.let {
                    mOnItemClickListener?.onItemClick(
                        3,
                        it
                    )
                }
            }
        }

        init {
            // Only the left and right padding is set to 12 dp; top and bottom keep the root's
            // existing values.
            val padding = 12 * root.context.resources.displayMetrics.density
            root.setPadding(
                padding.toInt(), root.paddingTop,
                padding.toInt(), root.paddingBottom
            )
            root.setBackgroundColor(Color.WHITE)
            root.corner(5 * root.context.resources.displayMetrics.density)
            // Fixed card height of 84 dp, e.g. 168 px at density 2, which leaves room for the name
            // row and the action row.
            root.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (84 * root.context.resources.displayMetrics.density).toInt()
                )

            root.addView(
                count, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // With no gravity given, FrameLayout puts the child at its top start corner.
                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    topMargin = (padding).toInt()
                }
            )

            root.addView(
                preview, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    // All three actions sit 44 dp from the top on one line, split across start,
                    // center and end by their gravity.
                    topMargin = (44 * root.context.resources.displayMetrics.density).toInt()
                }
            )

            root.addView(
                detail, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = (44 * root.context.resources.displayMetrics.density).toInt()
                }
            )

            root.addView(
                delete, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END
                    topMargin = (44 * root.context.resources.displayMetrics.density).toInt()
                }
            )
        }
    }

    /**
     * Full list as it stood before any filtering, or null when no filter has run since the last
     * submitList.
     */
    private var filterOriginData: List<CollectorSection>? = null

    override fun submitList(list: List<CollectorSection>?) {
        // New data replaces the kept copy, so the next filtering copies the new list.
        filterOriginData = null
        super.submitList(list)
    }


    /**
     * Each call returns a new Filter; Android's Filter runs performFiltering off the main thread
     * and publishResults on it.
     */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // The full list is captured on the first filter call and kept until new data is
            // submitted. Every later query, including a blank one that restores everything, starts
            // from this copy rather than from the list currently shown.
            if (filterOriginData == null) {
                filterOriginData = currentList.toList()
            }
            // A blank query brings back the whole saved list, Empty entries included.
            if (constraint.isNullOrBlank()) {
                results.values = filterOriginData
                results.count = filterOriginData!!.size
            } else {
                // Only Head entries are tested against the query; every other entry is left out of
                // a non-blank result.
                filterOriginData!!.filterTo(ArrayList()) {
                    when (it) {
                        is CollectorSection.Data.Head -> it.contain(constraint)
                        else -> false
                    }
                }.also {
                    // When nothing matches, one Empty item is shown, so the list shows the
                    // placeholder row rather than nothing.
                    if (it.isEmpty()) {
                        results.values = listOf(CollectorSection.Empty())
                        results.count = 1
                    } else {
                        results.values = it
                        results.count = it.size
                    }
                }
            }
            return results
        }

        // Calling the parent's submitList skips the override above, so the saved full list is not
        // cleared by a filter's own result.
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            @Suppress("UNCHECKED_CAST")
            results?.values?.let { super@CollectAdapter.submitList(it as List<CollectorSection>) }
        }

    }

    /**
     * Receives the action number from the card's comment labels and the Head bound to that card.
     */
    fun interface OnItemClickListener {
        fun onItemClick(index: Int, section: CollectorSection.Data.Head)
    }

    private var mOnItemClickListener: OnItemClickListener? = null


    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }
}
