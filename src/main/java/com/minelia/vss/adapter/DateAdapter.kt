/*
 * Pages through a month calendar. Each of the 1000 positions is a month offset from the current
 * month, shown as a nested seven-column grid. That grid's DateItemAdapter gets a list of 35 or 42
 * days that starts on a Monday, and all inner grids share one view pool. Binding a page stores its
 * year and 1-based month for getTimeByPosition and can update todayWeekday, which a click on a day
 * also overwrites. A payload bind passes a list of ints to the page's setRecordDates and does not
 * rebuild the days.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Weekday
import com.minelia.vss.main.ISkin
import com.minelia.vss.utils.TimeUtil
import java.util.Calendar

class DateAdapter(
    override val lightState: Boolean
) : RecyclerView.Adapter<DateAdapter.Vh>(), ISkin {
    companion object {
        const val maxPages = 1000
        /**
         * Position 500 shows the current month, 499 the month before it and 501 the month after
         * it.
         */
        const val currentPage = maxPages / 2
    }

    var todayWeekday: Weekday? = null
        private set
    private val calendar =
        Calendar.getInstance()
    /**
     * isToday is checked against the moment this adapter was created.
     */
    private val today = calendar.timeInMillis
    private val mData = SparseArrayCompat<Pair<Int, Int>>()
    private val pool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(RecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            overScrollMode = View.OVER_SCROLL_NEVER
            setRecycledViewPool(pool)
            setHasFixedSize(true)
        })
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val cal = calendar.clone() as Calendar
        cal.add(Calendar.MONTH, position - currentPage)
        val currentMonth = cal[Calendar.MONTH]
        if (mData.containsKey(position).not()) {
            mData.put(position, Pair(cal[Calendar.YEAR], currentMonth + 1))
        }
        //得到该月的第一天
        cal.set(Calendar.DAY_OF_MONTH, 1)
        //日历上显示的第一天会显示上个月的日期
        val offset = (cal[Calendar.DAY_OF_WEEK] - Calendar.MONDAY + 7) % 7
        // Example: a 31-day month whose 1st is a Sunday gives offset (1 - 2 + 7) % 7 = 6. Then 6 +
        // 31 = 37 > 35, so 42 cells are built.
        val cells = if (offset + cal.getActualMaximum(Calendar.DAY_OF_MONTH) > 35) 42 else 35
        // Steps back into the previous month so the first cell is the Monday on or before the 1st.
        cal.add(Calendar.DAY_OF_MONTH, -offset)
        // 35 cells (five weeks of seven days), or 42 when the month spans six weeks.
        val tmpList = ArrayList<Weekday>(cells)
        while (tmpList.size < cells) {
            val weekday = Weekday(cal)
            //判断是否是今天
            weekday.isToday = TimeUtil.isSameDate(today, cal.timeInMillis)
            //判断是否是当月的日期
            weekday.isCurrentMonth = currentMonth == cal.get(Calendar.MONTH)
            tmpList.add(weekday)
            if (weekday.isToday) {
                // Can also match a leading or trailing cell from a neighbouring month, because
                // those cells are checked too.
                todayWeekday = weekday
            }
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        holder.itemAdapter.submitList(tmpList)
    }

    override fun onBindViewHolder(
        holder: Vh,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads this does a full bind. Otherwise only the first payload is used, and
        // any exception from the cast or from setRecordDates is dropped.
        if (payloads.isNullOrEmpty()) super.onBindViewHolder(holder, position, payloads)
        else try {
            val recordDates = payloads[0] as List<Int>
            holder.itemAdapter.setRecordDates(recordDates)
        } catch (e: Exception) {
        }
    }

    override fun getItemCount() = maxPages

    /**
     * Returns null for a position that has not been bound yet.
     */
    fun getTimeByPosition(position: Int) = mData.get(position, null)

    inner class Vh(val root: RecyclerView) : RecyclerView.ViewHolder(root) {
        val itemAdapter: DateItemAdapter

        init {
            val mmLayoutManager = itemView.getTag(R.id.tag_manager)
            if (mmLayoutManager is RecyclerView.LayoutManager) {
                root.layoutManager = mmLayoutManager
            } else {
                root.layoutManager = GridLayoutManager(
                    itemView.context,
                    7
                ).also {
                    itemView.setTag(R.id.tag_manager, it)
                }
            }
            val mmAdapter = itemView.getTag(R.id.tag_adapter)
            if (mmAdapter is DateItemAdapter) {
                itemAdapter = mmAdapter
                root.adapter = mmAdapter
            } else {
                itemAdapter = DateItemAdapter(lightState)
                itemAdapter.setOnItemClickListener { item, position, view ->
                    todayWeekday = item
                }
                itemView.setTag(R.id.tag_adapter, itemAdapter)
                root.adapter = itemAdapter
            }
        }
    }
}
