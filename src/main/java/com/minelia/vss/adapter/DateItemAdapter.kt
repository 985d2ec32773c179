/*
 * Drives a RecyclerView calendar grid. The first positions are weekday header cells, taken from
 * the weeks string array once the adapter is attached. The remaining positions are day cells from
 * the submitted Weekday list, offset by that header count. submitList rebinds everything, and
 * setRecordDates then shows or hides each day's record dot through partial rebinds carrying
 * CHANGED_FLAG. Clicking a current-month day moves the single selection index, repaints the old
 * and new cells with CHANGED_CLICK payloads, and then calls the listener.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Weekday
import com.minelia.vss.ext.corner
import com.minelia.vss.main.ISkin
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.textView
import kotlin.math.min

class DateItemAdapter(override val lightState: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ISkin {
    companion object {
        const val CHANGED_FLAG = "has_records"
        const val CHANGED_CLICK = "click"
    }

    private var mData: List<Weekday>? = null
    private var weeks: Array<String>? = null
    /**
     * Record flags with one entry per current-month day, starting at the first current-month
     * Weekday; only an entry equal to 1 shows the dot.
     */
    private var dates: List<Int>? = null
    /**
     * Adapter position, headers included, of the first current-month day; it is set only by
     * setRecordDates and read by the CHANGED_FLAG payload path.
     */
    private var currentMonthPosition = 0
    /**
     * Adapter position, headers included, of the selected day; -1 means nothing is selected.
     */
    private var mSelectPs = -1
    private var onItemClickListener: OnItemClickListener<Weekday>? = null

    override fun getItemViewType(position: Int): Int {
        // Positions at or past the header count get type -2 and a DayVh, so with 7 header names
        // position 7 is the first day; before attachment weeks is null and every position is a
        // day.
        if (position >= (weeks?.size ?: 0)) {
            return -2
        }
        return super.getItemViewType(position)
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // getItemCount and every position offset read weeks, so no header cells exist until this
        // runs.
        weeks = recyclerView.resources.getStringArray(R.array.weeks)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WeekVh) {
            weeks?.let {
                if (it.isNotEmpty() && position < it.size) {
                    holder.root.text = it[position]
                    return
                }
            }
            return
        }
        if (holder is DayVh) {
            // Day index is the position minus the header count, e.g. 7 headers and position 9 give
            // mData[2].
            val weekday = mData?.getOrNull(position - (weeks?.size ?: 0))
            weekday ?: return

            holder.weekday = weekday

            if (weekday.isCurrentMonth) {
                // Selection takes priority over today's blue; days outside the current month are
                // always gray.
                if (position == mSelectPs) {
                    holder.tvTime.setTextColor(Color.WHITE)
                } else if (weekday.isToday) {
                    holder.tvTime.setTextColor(holder.tvTime.context.color(R.color.blue))
                } else {
                    holder.tvTime.setTextColor(if (lightState) Color.WHITE else Color.BLACK)
                }
            } else {
                holder.tvTime.setTextColor(Color.GRAY)
            }
            if (position == mSelectPs) {
                holder.tvTime.setBackgroundResource(R.drawable.bg_round_20)
            } else {
                holder.tvTime.background = null
            }
            holder.tvTime.text = weekday.day.toString()
            // The dates index counts from the first current-month day, e.g. 7 headers, first
            // current-month day at mData[3] and position 12 give dates[2].
            val firstDay = mData?.indexOfFirst { it.isCurrentMonth } ?: 0
            holder.ivHas.visibility = if (dates?.getOrNull(position - (weeks?.size ?: 0) - firstDay) == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -2) {
            DayVh(parent.context.frameLayout())
        } else {
            WeekVh(parent.context.textView())
        }
    }

    fun setRecordDates(dates: List<Int>?) {
        this.dates = dates
        // With no day list there is nothing to locate, so the dates are only stored for the next
        // full bind.
        mData ?: return
        val weeksSize = weeks?.size ?: 0
        currentMonthPosition = mData!!.indexOfFirst {
            it.isCurrentMonth
        } + weeksSize
        // Clips the range so it stops at the last item, e.g. 31 dates, 42 items and start 12
        // notify only 30 positions.
        val min = min(dates?.size ?: 0, itemCount - currentMonthPosition)
        notifyItemRangeChanged(
            currentMonthPosition, min, CHANGED_FLAG
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(data: List<Weekday>) {
        this.mData = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // An empty payload list falls through to the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is DayVh) {
                // Header positions give a negative day index and are skipped.
                val pos = position - (weeks?.size ?: 0)
                pos.takeIf {
                    it >= 0
                } ?: return
                payloads.forEach { flag ->
                    if (flag == CHANGED_FLAG) {
                        holder.ivHas.visibility =
                            if (dates?.getOrNull(position - currentMonthPosition)?.takeIf {
                                    dates != null
                                } == 1) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    } else if (flag == CHANGED_CLICK) {
                        // A click payload changes only the text colour and the round background,
                        // leaving the day number and dot as they are.
                        if (position != mSelectPs) {
                            val weekday = mData?.getOrNull(position - (weeks?.size ?: 0)) ?: return
                            if (weekday.isToday) {
                                holder.tvTime.setTextColor(holder.tvTime.context.color(R.color.blue))
                            } else {
                                holder.tvTime.setTextColor(if (lightState) Color.WHITE else Color.BLACK)
                            }
                            holder.tvTime.background = null
                        } else {
                            holder.tvTime.setTextColor(Color.WHITE)
                            holder.tvTime.setBackgroundResource(R.drawable.bg_round_20)
                        }
                    }
                }
            }
        }
    }

    /**
     * Header cells plus day cells.
     */
    override fun getItemCount(): Int = (mData?.size ?: 0) + (weeks?.size ?: 0)

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<Weekday>?) {
        this.onItemClickListener = onItemClickListener
    }

    inner class WeekVh(val root: TextView) : RecyclerView.ViewHolder(root) {
        init {
            // Width -1 is MATCH_PARENT, and the height is 28dp.
            root.layoutParams = ViewGroup.LayoutParams(
                -1, root.dp(28)
            )
            root.textSize = 12F
            root.setTextColor(if (lightState) Color.WHITE else Color.BLACK)
            root.gravity = Gravity.CENTER
            root.typeface = Typeface.DEFAULT_BOLD
        }
    }

    inner class DayVh(root: FrameLayout) : RecyclerView.ViewHolder(root) {
        var weekday: Weekday? = null
        val tvTime: TextView
        val ivHas: FrameLayout

        init {
            tvTime = root.context.textView {
                textSize = 12F
                gravity = Gravity.CENTER
                typeface = Typeface.DEFAULT_BOLD
                setOnClickListener { v ->
                    weekday ?: return@setOnClickListener
                    // Days from other months ignore clicks and never become selected.
                    if (!weekday!!.isCurrentMonth) {
                        return@setOnClickListener
                    }
                    // bindingAdapterPosition includes the header cells, matching how mSelectPs is
                    // compared in the bind methods.
                    val ps = bindingAdapterPosition
                    if (mSelectPs != ps) {
                        val oldSelected = mSelectPs
                        mSelectPs = ps


                        // The old cell is repainted only if there was one; the listener below
                        // still runs when the already-selected day is clicked again.
                        if (oldSelected != -1)
                            notifyItemChanged(oldSelected, CHANGED_CLICK)
                        notifyItemChanged(mSelectPs, CHANGED_CLICK)
                    }

                    onItemClickListener?.onItemClick(weekday!!, ps, v)
                }
            }
            // A 6dp blue record dot with rounded corners, hidden until a bind finds a 1 for this
            // day.
            ivHas = root.context.frameLayout {
                setBackgroundColor(context.color(R.color.blue))
                corner(3F * context.resources.displayMetrics.density)
                visibility = View.GONE
            }
            root.layoutParams = ViewGroup.LayoutParams(
                -1, root.dp(28)
            )
            root.addView(
                tvTime, FrameLayout.LayoutParams(
                    root.dp(24), root.dp(24)
                ).apply {
                    gravity = Gravity.CENTER
                })
            root.addView(
                ivHas, FrameLayout.LayoutParams(
                    root.dp(6), root.dp(6)
                ).apply {
                    gravity = Gravity.CENTER
                    // The margins place the dot off the centre of the 24dp day label instead of on
                    // top of the number.
                    bottomMargin = root.dp(8)
                    marginStart = root.dp(10)
                })
        }
    }
}
