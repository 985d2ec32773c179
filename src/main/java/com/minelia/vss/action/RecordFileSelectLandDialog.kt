/*
 * A dialog that slides in from the right edge with a paged month calendar and a record-type
 * picker. It shares RecordListVm with its parent fragment. While started, it refreshes single
 * calendar pages when the VM reports record dates, and keeps the checked type in line with the VM.
 * Each page shown asks the VM for that month's record days. Confirm writes the chosen type and
 * date back to the VM and closes the dialog.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.adapter.DateAdapter
import com.minelia.vss.ui.DateSelectUi
import com.minelia.vss.vm.RecordListVm
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.util.Locale

class RecordFileSelectLandDialog : DialogFragment() {
    companion object {
        fun newInstance(): RecordFileSelectLandDialog = RecordFileSelectLandDialog()
    }

    /**
     * The VM is scoped to the parent fragment, so both read and write the same state;
     * requireParentFragment throws if the dialog is not a child fragment.
     */
    private val recordVm by viewModels<RecordListVm>({ requireParentFragment() })
    /**
     * This is kept across view recreation, and onCreateView reuses it instead of building a new
     * one.
     */
    var contentUi: DateSelectUi? = null
    var mAdapter: DateAdapter = DateAdapter(true)
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.popupDialog2)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each value is a pair of page position and payload, so only that page is rebound
                // with the payload, not the whole adapter.
                recordVm.currentRecordDates.filterNotNull().collect {
                    mAdapter.notifyItemChanged(it.first, it.second)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // With combine, a change to either flow applies the type again, but only the type
                // half is used.
                recordVm.recordType.combine(recordVm.timeInDay) { t1, t2 ->
                    return@combine t1 to t2
                }.collect {
                    contentUi?.checkedItemByType(it.first)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentUi == null) {
            contentUi = DateSelectUi(inflater.context, true).apply {
                root?.setBackgroundColor(Color.parseColor("#CC000000"))
            }
        }
        (contentUi?.root?.parent as? ViewGroup)?.removeView(contentUi?.root)
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.attributes?.apply {
            width = DisplayHelper.dp2px(view.context, 400)
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.END
        }
        contentUi?.viewPager?.adapter = mAdapter
        contentUi?.viewPager?.setCurrentItem(500, false)
        // This removes a callback left from an earlier view, so repeated onViewCreated calls do
        // not stack listeners.
        pageCallback?.let { contentUi?.viewPager?.unregisterOnPageChangeCallback(it) }
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val data = mAdapter.getTimeByPosition(position)
                if (data != null) {
                    // A month of 3 is padded to 03 in both strings. The tag has no separator and
                    // uses Locale.US, so its digits stay ASCII.
                    contentUi?.tvMonth?.text = String.format("%d-%02d", data.first, data.second)
                    val dateTag = String.format(Locale.US, "%d%02d", data.first, data.second)
                    recordVm.queryRecordDays(position, data.first, data.second, dateTag)
                }
            }
        }
        contentUi?.viewPager?.registerOnPageChangeCallback(pageCallback!!)
        // After layout, this queries page 500 directly, because the callback was registered only
        // after the jump to that page.
        contentUi?.viewPager?.post {
            val data = mAdapter.getTimeByPosition(500)
            if (data != null) {
                contentUi?.tvMonth?.text = String.format("%d-%02d", data.first, data.second)
                val dateTag = String.format(Locale.US, "%d%02d", data.first, data.second)
                val pos = contentUi?.viewPager?.currentItem ?: 0
                recordVm.queryRecordDays(pos, data.first, data.second, dateTag)
            }
        }
        contentUi?.bnConfirm?.setOnClickListener {
            lifecycleScope.launch {
                recordVm.recordType.emit(contentUi!!.selectedType)
                // timeInDay is emitted only when the adapter has a todayWeekday date; the type is
                // always emitted.
                mAdapter.todayWeekday?.date?.let { it1 -> recordVm.timeInDay.emit(it1) }
            }
            dismiss()
        }
    }

    fun show(manager: FragmentManager) {
        // Showing after state is saved would throw, so this call quietly does nothing.
        if (manager.isStateSaved) return
        // This stops the same instance from being added twice.
        if (dialog?.isShowing != true && !isAdded) {
            show(manager, RecordFileSelectLandDialog::class.java.simpleName)
        }
    }
}
