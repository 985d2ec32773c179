// Stands in for com.loper7:date_time_picker (not served by the registry): a row of wheels for the
// chosen date/time fields, kept between a minimum and a maximum time. Written from this app's calls.
package com.loper7.date_time_picker

import android.content.Context
import android.graphics.Typeface
import android.icu.text.DateTimePatternGenerator
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar
import java.util.GregorianCalendar

class DateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Calendar field and label field of display types 0 to 5: year, month, day, hour, minute, second. */
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val labelFields = intArrayOf(DateTimePatternGenerator.YEAR, DateTimePatternGenerator.MONTH,
        DateTimePatternGenerator.DAY, DateTimePatternGenerator.HOUR, DateTimePatternGenerator.MINUTE,
        DateTimePatternGenerator.SECOND)
    private val cal = Calendar.getInstance()
    private var minMillis = GregorianCalendar(1900, 0, 1).timeInMillis
    private var maxMillis = GregorianCalendar(2100, 11, 31, 23, 59, 59).timeInMillis
    private var types = intArrayOf(0, 1, 2, 3, 4)
    private val pickers = ArrayList<NumberPicker>()
    private val labels = ArrayList<TextView>()
    private var label = true
    private var textSizeSp = 14
    private var selectedTextSizeSp = 16
    private var textColor = 0xFF999999.toInt()
    private var dividerColor = 0xFFDDDDDD.toInt()
    private var bold = false
    private var selectedBold = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        build()
    }

    fun setDisplayType(types: IntArray) { this.types = types; build() }
    fun showLabel(show: Boolean) { label = show; style() }
    fun setTextSize(normal: Int, selected: Int) { textSizeSp = normal; selectedTextSizeSp = selected; style() }
    fun setTextColor(color: Int) { textColor = color; style() }
    fun setDividerColor(color: Int) { dividerColor = color; style() }
    fun setTextBold(bold: Boolean) { this.bold = bold; style() }
    fun setSelectedTextBold(bold: Boolean) { selectedBold = bold; style() }
    fun setDefaultMillisecond(time: Long) { cal.timeInMillis = time; refresh() }
    fun setMinMillisecond(time: Long) { minMillis = time; refresh() }
    fun setMaxMillisecond(time: Long) { maxMillis = time; refresh() }

    /** The selected time, within the minimum and maximum. */
    fun getMillisecond(): Long = cal.timeInMillis

    private fun build() {
        removeAllViews(); pickers.clear(); labels.clear()
        val names = DateTimePatternGenerator.getInstance()
        types.forEach { type ->
            val picker = NumberPicker(context).apply {
                wrapSelectorWheel = false
                setFormatter { (if (type == 1) it + 1 else it).toString() }
                setOnValueChangedListener { _, _, value -> setField(fields[type], value) }
            }
            pickers.add(picker)
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            labels.add(TextView(context).apply { text = names.getAppendItemName(labelFields[type]) }.also { addView(it) })
        }
        style(); refresh()
    }

    private fun style() {
        val px = { sp: Int -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics) }
        pickers.forEach {
            it.setTextSize(px(textSizeSp)); it.setSelectedTextSize(px(selectedTextSizeSp))
            it.setTextColor(textColor); it.setDividerColor(dividerColor)
            it.setTypeface(if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
            it.setSelectedTypeface(if (selectedBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
        labels.forEach {
            it.visibility = if (label) VISIBLE else GONE
            it.setTextColor(textColor); it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
        }
    }

    /** Sets one field, keeping the day inside the new month (31 January to February gives the 28th or 29th). */
    private fun setField(field: Int, value: Int) {
        val day = if (field == Calendar.DAY_OF_MONTH) value else cal[Calendar.DAY_OF_MONTH]
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[field] = value
        cal[Calendar.DAY_OF_MONTH] = minOf(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        refresh()
    }

    /** Clamps the time, then gives each wheel the range left by the fields above it. */
    private fun refresh() {
        cal.timeInMillis = cal.timeInMillis.coerceIn(minMillis, maxMillis)
        val lo = Calendar.getInstance().apply { timeInMillis = minMillis }
        val hi = Calendar.getInstance().apply { timeInMillis = maxMillis }
        types.forEachIndexed { i, type ->
            val field = fields[type]
            val atLo = (0 until type).all { cal[fields[it]] == lo[fields[it]] }
            val atHi = (0 until type).all { cal[fields[it]] == hi[fields[it]] }
            pickers[i].minValue = if (atLo) lo[field] else cal.getActualMinimum(field)
            pickers[i].maxValue = if (atHi) hi[field] else cal.getActualMaximum(field)
            pickers[i].value = cal[field]
        }
    }
}
