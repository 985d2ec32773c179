/*
 * Shows a full-width dialog pinned to the bottom of the screen, where the user pages through
 * months in a ViewPager2 and picks a record type. State lives in a RecordVm owned by the parent
 * fragment, so the dialog and its host share it. Each selected page turns the adapter's year and
 * month into a label and a query. Day results come back through currentRecordDates and refresh
 * single adapter items. Confirm writes the chosen type and date back to the view model, then
 * dismisses.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.R
import com.minelia.vss.adapter.DateAdapter
import com.minelia.vss.ui.DateSelectUi
import com.minelia.vss.vm.RecordVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.util.Locale

@AndroidEntryPoint
class RecordSelectDialog : Hilt_RecordSelectDialog() {
    /**
     * Scoped to the parent fragment; requireParentFragment throws IllegalStateException if the
     * dialog is not shown as a child fragment.
     */
    private val recordVm by viewModels<RecordVm>({requireParentFragment()})

    private var contentUi: DateSelectUi? = null
    private var mAdapter = DateAdapter(false)
    companion object {
        fun newInstance(): RecordSelectDialog {
            return RecordSelectDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.popupDialog)
        // Collection runs only while the dialog is at least STARTED and restarts on each start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                recordVm.currentRecordDates.filterNotNull().collect {
                    // The pair's first value is the adapter position and its second the change
                    // payload, so only that page rebinds.
                    mAdapter.notifyItemChanged(it.first, it.second)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits once both flows have a value and again when either changes, but
                // only the type is used.
                recordVm.recordType.combine(recordVm.timeInDay){ type: Int, time:String ->
                    type to time
                }.collect{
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
        // Reuses the existing UI if the view is created again.
        if (contentUi == null) {
            contentUi = DateSelectUi(inflater.context, false)
        }
        return contentUi?.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val attributes = dialog?.window?.attributes?.also {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.BOTTOM
        }
        // Assigns the edited attributes back so the window applies the new size and gravity.
        dialog?.window?.attributes = attributes
        contentUi?.viewPager?.adapter = mAdapter
        // Jumps to page 500 before the callback is registered, so this move triggers no query.
        contentUi?.viewPager?.setCurrentItem(500,false)
        contentUi?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val pair = mAdapter.getTimeByPosition(position)
                if (pair != null) {
                    contentUi?.tvMonth?.text = String.format("%d-%02d", pair.first, pair.second)
                    // Locale.US keeps the key in ASCII digits; year 2024 and month 3 give the key
                    // "202403" and the label "2024-03".
                    val monthStr = String.format(Locale.US, "%d%02d", pair.first, pair.second)
                    recordVm.queryRecordDays(position,pair.first, pair.second, monthStr)
                }
            }
        })

        // Posting defers the query for the starting page until after layout, because the page
        // callback missed it.
        contentUi?.viewPager?.post {
            val pair = mAdapter.getTimeByPosition(500)
            if (pair != null) {
                contentUi?.tvMonth?.text = String.format("%d-%02d", pair.first, pair.second)
                val monthStr = String.format(Locale.US, "%d%02d", pair.first, pair.second)
                recordVm.queryRecordDays(contentUi?.viewPager?.currentItem ?: 0, pair.first, pair.second, monthStr)
            }
        }

        contentUi?.bnConfirm?.setOnClickListener{
            // The emits run in a coroutine, and dismiss is called without waiting for them.
            lifecycleScope.launch {
                recordVm.recordType.emit(contentUi!!.selectedType)
                // A date is emitted only when the adapter has a todayWeekday with a date.
                mAdapter.todayWeekday?.date?.let {
                    recordVm.timeInDay.emit(it)
                }
            }
            dismiss()
        }
    }

    fun show(manager: FragmentManager) {
        // Showing after state is saved would throw, so the request is dropped.
        if (manager.isStateSaved)
            return
        // Stops a second show while the dialog is already added or visible.
        if ((dialog?.isShowing == true) || this.isAdded) {
            return
        }
        show(manager, RecordSelectDialog::class.java.simpleName)
    }
}
