/*
 * Shows a bottom-anchored month picker whose selections go into a view model it shares with its
 * parent fragment. When a page is selected, the dialog shows that month and asks the view model
 * for its record days. Record-date updates come back from the view model and redraw only the
 * matching page. Confirming emits the chosen type and day, then closes the dialog.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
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
import com.minelia.vss.vm.RecordListVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.util.Locale

@AndroidEntryPoint
class RecordFileSelectDialog : Hilt_RecordFileSelectDialog() {

    companion object {
        fun newInstance() = RecordFileSelectDialog()
    }

    private var contentUi: DateSelectUi? = null

    /**
     * Scoped to the parent fragment, so the dialog must be shown as a child fragment; otherwise
     * requireParentFragment throws.
     */
    private val recordVm by viewModels<RecordListVm>(ownerProducer = { requireParentFragment() })

    private var mAdapter: DateAdapter = DateAdapter(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.popupDialog)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each pair carries a page position and a payload, so only that page gets a
                // partial rebind.
                recordVm.currentRecordDates.filterNotNull().collect {
                    mAdapter.notifyItemChanged(it.first, it.second)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The combined flow fires when either the type or the time changes, but only the
                // type updates the checked item.
                recordVm.recordType.combine(recordVm.timeInDay) { type, time ->
                    Pair(type, time)
                }.collect {
                    contentUi?.checkedItemByType(it.first)
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Built anew each time the view is created.
        if (contentUi == null)
        contentUi = DateSelectUi(inflater.context, false)
        return contentUi?.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        // Assigning the attributes back is what makes the window apply the new size and gravity.
        dialog?.window?.attributes = dialog?.window?.attributes
        contentUi?.viewPager?.adapter = mAdapter
        // Opens on page 500 without animation; the post block below reads that same position.
        contentUi?.viewPager?.setCurrentItem(500, false)
        contentUi?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mAdapter.getTimeByPosition(position)?.apply {
                    // For a pair (2024, 3) this shows "2024-03" and passes the key "202403";
                    // Locale.US keeps the key's digits ASCII.
                    contentUi?.tvMonth?.text = "%d-%02d".format(first, second)
                    recordVm.queryRecordDays(
                        position,
                        first,
                        second,
                        "%d%02d".format(Locale.US, first, second)
                    )
                }
            }
        })
        // Runs after layout so the opening month is still queried if no page-selected callback
        // comes for the initial position.
        contentUi?.viewPager?.post {
            mAdapter.getTimeByPosition(500)?.let {
                contentUi?.tvMonth?.text = "%d-%02d".format(it.first, it.second)
                recordVm.queryRecordDays(
                    contentUi?.viewPager?.currentItem ?: 0,
                    it.first,
                    it.second,
                    "%d%02d".format(Locale.US, it.first, it.second)
                )
            }
        }
        contentUi?.bnConfirm?.setOnClickListener {
            // The type is emitted before the day, and dismiss is called without waiting for either
            // emit.
            lifecycleScope.launch {
                recordVm.recordType.emit(contentUi!!.selectedType)
                // No day is emitted when the adapter has no todayWeekday.
                mAdapter.todayWeekday?.date?.let { day ->
                    recordVm.timeInDay.emit(day)
                }
            }
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view holder so onCreateView builds a fresh one.
        contentUi = null
    }

    fun show(manager: FragmentManager) {
        // Skips showing when state is already saved or the dialog is already showing or added, so
        // there is never a second copy.
        if (manager.isStateSaved) return
        if (dialog?.isShowing == true) return
        if (!isAdded) {
            this.show(manager, RecordFileSelectDialog::class.java.simpleName)
        }
    }
}
