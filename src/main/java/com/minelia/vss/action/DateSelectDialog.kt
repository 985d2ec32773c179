/*
 * Shows a dialog where the user picks a year, month and day no later than now, and returns the
 * chosen time in milliseconds. onCreate reads an optional starting time from the arguments.
 * onCreateView builds the cancel and confirm labels over a DateTimePicker and keeps the picker in
 * a field. onViewCreated stretches the window to full width at the bottom of the screen. The
 * confirm label reads that picker and passes its value to the callback registered through
 * onConfirm, which is held only in a field.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.loper7.date_time_picker.DateTimePicker
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent

/**
 * 日期选择
 */
class DateSelectDialog : DialogFragment() {

    companion object {
        fun newInstance(): DateSelectDialog {
            return DateSelectDialog()
        }
    }

    /**
     * Set by onConfirm. While it is null, a confirm tap only closes the dialog.
     */
    private var itemClickEvent: ((Long) -> Unit)? = null

    @android.annotation.SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.popupDialog)
        // Bundle.getLong gives 0 when the key is missing from a non-null bundle, so only a missing
        // arguments bundle leaves curDate null and lets the picker start at now.
        curDate = arguments?.getLong("argument1")
    }

    private var curDate: Long? = null
    private var datePicker : DateTimePicker? = null
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read once per view build, so the fallback default and the maximum below are the same
        // instant, and an open dialog keeps that bound.
        val nowTime: Long = System.currentTimeMillis()
        return inflater.context.frameLayout {

            val padding = dip(18)
            setPadding(padding, padding, padding, padding)

            add(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                setText(R.string.cancel)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    dismiss()
                }
            }, lParams(wrapContent, wrapContent) {
                gravity = Gravity.TOP or Gravity.START
            })

            add(textView {
                textSize = 14f
                setPadding(padding, padding, padding, padding)
                setTextColor(Color.BLACK)
                setText(R.string.sure)
                setOnClickListener {
                    // The field is filled while onCreateView runs. If it is still null, the tap
                    // does nothing and the dialog stays open.
                    val datePicker = this@DateSelectDialog.datePicker ?: return@setOnClickListener
                    itemClickEvent?.invoke(datePicker.getMillisecond())
                    dismiss()
                }
            }, lParams(wrapContent, wrapContent) {
                gravity = Gravity.TOP or Gravity.END
            })

            add(DateTimePicker(context).apply {

                setDividerColor(context.color(R.color.colorDivider))
                setTextSize(14, 16)

                setTextBold(true)
                showLabel(true)

                setSelectedTextBold(true)

                setTextColor(Color.GRAY)
                // year, month, day
                setDisplayType(intArrayOf(0, 1, 2))

                setDefaultMillisecond(curDate ?: nowTime)
                // Uses the same nowTime as the fallback default above, so with no stored time the
                // picker opens at its upper limit.
                setMaxMillisecond(nowTime)
                this@DateSelectDialog.datePicker = this
            }, lParams(matchParent, wrapContent) {
                topMargin = dip(50)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The window is read, changed and written back only after the view exists. Each step is
        // skipped when the dialog or its window is null.
        val params = dialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = params
    }

    /**
     * Must be registered before the user confirms. The block receives the picker's value in
     * milliseconds.
     */
    fun onConfirm(block: (Long) -> Unit) {
        this.itemClickEvent = block
    }
}
