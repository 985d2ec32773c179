/*
 * Shows a bottom-anchored dialog where the user picks a begin date, an end date and an event type
 * for an alarm query, starting from the values held by the parent fragment's EventAlarmVm. Tapping
 * either date label opens a DateSelectDialog, whose confirmed value replaces that time and its
 * label. On confirm, the picked days are widened to whole-day bounds and passed with the type to
 * the callback set through onConfirm, but only when something differs from the view model. Set
 * onConfirm before the button is pressed, because a null callback drops the result.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.adapter.AlarmTypeAdapter
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.AdvanceUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.EventAlarmVm
import dagger.hilt.android.AndroidEntryPoint
import java.text.ParseException
import java.util.TimeZone

@AndroidEntryPoint
class AdvanceFragment : Hilt_AdvanceFragment() {

    /**
     * Scoped to the parent fragment, so this dialog reads the same query state as its host;
     * requireParentFragment throws if there is no parent fragment.
     */
    private val vm by viewModels<EventAlarmVm>(ownerProducer = { requireParentFragment() })

    /**
     * Working picks in milliseconds; they are compared with the view model's values to tell
     * whether anything changed.
     */
    var beginTime: Long = 0L
    var endTime: Long = 0L

    private val typeAdapter = AlarmTypeAdapter()
    private var ui: AdvanceUi? = null
    private var itemClickEvent: ((Long, Long, Int) -> Unit)? = null

    fun onConfirm(block: (Long, Long, Int) -> Unit) {
        this.itemClickEvent = block
    }

    companion object {
        fun newInstance(): AdvanceFragment {
            return AdvanceFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popupDialog)
        endTime = vm.queryEndTime
        beginTime = vm.queryBeginTime
        typeAdapter.submit(vm.dataCenter.eventTypes, vm.queryType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The views are built once per fragment instance and reused when the view is recreated, so
        // listeners are attached only once.
        if (ui == null) {
            ui = AdvanceUi(inflater.context)
            val china = DisplayHelper.isZhCN(ui!!.ctx)
            // Grid width depends on locale: three columns for zh-CN, otherwise two.
            val spanCount = if (china) 3 else 2

            ui?.rvType?.layoutManager = GridLayoutManager(inflater.context, spanCount)
            ui?.rvType?.adapter = typeAdapter
            typeAdapter.isChina = china

            ui?.tvBegin?.text = TimeUtil.format(beginTime)
            ui?.tvBegin?.setOnClickListener { showDatePickerDialog(true) }
            ui?.tvEnd?.text = TimeUtil.format(endTime)
            ui?.tvEnd?.setOnClickListener { showDatePickerDialog(false) }
            // 点击确定
            ui?.bnSure?.setOnClickListener {
                // Both times are shifted to local time and cut to whole days (86400000 ms each)
                // before comparing, so begin
                // and end may fall on the same day. Only a later begin day is rejected.
                val zone = TimeZone.getDefault()
                if ((beginTime + zone.getOffset(beginTime)) / 86400000 >
                    (endTime + zone.getOffset(endTime)) / 86400000
                ) {
                    BaseActivity.tipping(this@AdvanceFragment, getString(R.string.time_error))
                    return@setOnClickListener
                }
                try {
                    var isChanged = false
                    var tempBegin = vm.queryBeginTime
                    var tempEnd = vm.queryEndTime
                    var type = vm.queryType
                    typeAdapter.getSelectedItem()?.let {
                        if (it != type) {
                            type = it
                            isChanged = true
                        }
                    }
                    // A changed begin is rebuilt from its formatted text plus " 00:00:00" to get
                    // the start of that day; an unchanged begin is passed on exactly as stored.
                    if (tempBegin != beginTime) {
                        isChanged = true
                        tempBegin = TimeUtil.parse("${TimeUtil.format(beginTime)} 00:00:00")
                    }
                    if (tempEnd != endTime) {
                        isChanged = true
                        // For today the current time is used instead of 23:59:59, so the range
                        // does not reach into the future.
                        tempEnd =
                            if (DateUtils.isToday(endTime)) System.currentTimeMillis() else
                                TimeUtil.parse("${TimeUtil.format(endTime)} 23:59:59")
                    }
                    // When type, begin and end all match the view model, nothing is sent, yet the
                    // dialog still closes.
                    if (isChanged) {
                        itemClickEvent?.invoke(tempBegin, tempEnd, type)
                    }
                } catch (e: ParseException) {
                    // A ParseException from TimeUtil.parse only shows a tip; the finally block
                    // dismisses either way.
                    BaseActivity.tipping(this@AdvanceFragment, "Time format error")
                } finally {
                    dismiss()
                }
            }
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Makes the dialog window full width, as tall as its content and pinned to the bottom of
        // the screen.
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = params
    }

    private fun showDatePickerDialog(isBegin: Boolean) {
        val dialog = childFragmentManager.findFragmentByTag(DateSelectDialog::class.java.simpleName)
            ?: DateSelectDialog.newInstance()
        // Reusing the tagged instance and returning when it is already added stops a second picker
        // opening on repeated taps.
        if (dialog !is DateSelectDialog || dialog.isAdded) return
        // The picker starts from the current begin or end value, passed under "argument1".
        dialog.arguments = bundleOf("argument1" to if (isBegin) beginTime else endTime)
        dialog.onConfirm {
            if (isBegin) {
                beginTime = it
                ui?.tvBegin?.text = TimeUtil.format(beginTime)
            } else {
                endTime = it
                ui?.tvEnd?.text = TimeUtil.format(endTime)
            }
        }
        dialog.show(childFragmentManager, DateSelectDialog::class.java.simpleName)
    }
}
