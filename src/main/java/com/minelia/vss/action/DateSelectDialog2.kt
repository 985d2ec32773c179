/*
 * Shows a bottom-anchored dialog with a week-day header and a CalendarPicker, and reports a chosen
 * day or range of days as start and end times in milliseconds. The picker's listeners write
 * beginTime and endTime as the user taps. The confirm button turns them into the start of the
 * first day and the end of the last day, then calls the callback set through onConfirm. A single
 * picked day becomes a one-day range, and when the last day is today the end is the current time.
 * The show overload adds the dialog only while the fragment manager has not saved its state and
 * the fragment is not already added.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quameria.lib.date.CalendarPicker
import com.minelia.vss.R
import com.minelia.vss.utils.TimeUtil
import java.text.ParseException
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

/**
 * 日期选择
 */
class DateSelectDialog2 : DialogFragment() {

    companion object {
        fun newInstance(): DateSelectDialog2 {
            return DateSelectDialog2()
        }
    }

    /**
     * Receives begin and end in that order. It is set by onConfirm and kept only in this field.
     */
    private var itemClickEvent: ((Long,Long) -> Unit)? = null
    /**
     * 0 means no day picked yet. Confirm then skips the callback and only closes.
     */
    private var beginTime = 0L
    /**
     * 0 means only a start day was picked. Confirm then treats that day as the end as well.
     */
    private var endTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.popupDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.context.frameLayout {

            setPadding(paddingLeft, dip(18), paddingRight, paddingBottom)

            add(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                setText(R.string.select_date)
            }, lParams(wrapContent, wrapContent) {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            })

            // The grid gets one header cell per entry of the weeks array, so its column count
            // follows the array's length.
            val names = resources.getStringArray(R.array.weeks)
            add(GridLayout(context).apply {
                rowCount = 1
                columnCount = names.size
                setPadding(dip(12), paddingTop, dip(12), paddingBottom)
                names.forEachIndexed { index, item ->
                    addView(textView {
                        textSize = 12f
                        text = item
                        setTextColor(Color.BLACK)
                        gravity = Gravity.CENTER
                    }, GridLayout.LayoutParams(GridLayout.spec(0, 1f), GridLayout.spec(index, 1f)))
                }
            }, lParams(matchParent, wrapContent) {
                topMargin = dip(30)
                gravity = -1
            })

            add(view(::CalendarPicker) {
                setPadding(dip(12), paddingTop, dip(12), paddingBottom)
                // paddingLeft and paddingRight already hold the 12dp set on the line above, so
                // this call only adds 80dp at the bottom. With clipToPadding off, children can
                // still draw into that padding.
                setPadding(paddingLeft,paddingTop,paddingRight,dip(80))
                clipToPadding = false
                // Picking only a start date clears any end date from an earlier range.
                setOnStartSelectedListener { startDate, _ ->
                    beginTime = startDate.time
                    endTime = 0L
                }
                setOnRangeSelectedListener { startDate, endDate, _, _ ->
                    beginTime = startDate.time
                    endTime = endDate.time
                }
            }, lParams(matchParent, dip(450)) {
                topMargin = dip(50)
                gravity = -1
            })

            add(textView(theme = R.style.Button) {
                setText(R.string.ascertain)
                isEnabled = true
                setOnClickListener {
                    try {
                        if (beginTime != 0L) {
                            // Formatted before beginTime is overwritten below, because the new
                            // beginTime is parsed from this string with " 00:00:00" appended.
                            val time1 = TimeUtil.format(beginTime)
                            // A lone start day gives a one-day range. For example, picking only
                            // one past day yields that day from 00:00:00 to 23:59:59.
                            endTime = endTime.takeIf { it != 0L } ?: beginTime
                            // A range ending today ends at the current instant instead of at
                            // 23:59:59.
                            endTime = if (DateUtils.isToday(endTime)) System.currentTimeMillis() else TimeUtil.parse(TimeUtil.format(endTime) + " 23:59:59")
                            beginTime = TimeUtil.parse(time1 + " 00:00:00")
                            // Reached only when both parses succeed. A ParseException skips the
                            // callback.
                            itemClickEvent?.invoke(beginTime, endTime)
                        }
                    }catch (e: ParseException) {

                    }finally {
                        // Runs on every path, so the dialog closes whether a day was picked,
                        // nothing was picked, or parsing failed.
                        dismiss()
                    }
                }
            }, lParams(matchParent, dip(40)) {
                horizontalMargin = dip(80)
                gravity = Gravity.BOTTOM
                bottomMargin = dip(20)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val params = dialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = params
    }

    /**
     * Register before the user confirms. The block receives the start first and the end second.
     */
    fun onConfirm(block: (Long,Long) -> Unit) {
        this.itemClickEvent = block
    }

    fun show(manager: FragmentManager) {
        // Once the manager has saved its state, a show commit would fail, so the call is dropped.
        if (manager.isStateSaved) return
        // Together with the isShowing check, this keeps repeated calls from adding the same
        // fragment twice.
        if (!isAdded) {
            // show only when the dialog is not already showing
            dialog?.takeIf { it.isShowing }?:show(manager, DateSelectDialog2::class.java.simpleName)
        }
    }
}
