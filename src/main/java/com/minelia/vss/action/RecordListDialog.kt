/*
 * Shows the records for one day and one record type in a side panel and lets the user pick one. It
 * shares a RecordListVm with its parent fragment. Any change to the day or type starts a
 * first-page query. Results come back through the records flow, and the mChanged flag set by
 * getRecords decides whether they replace the list or are appended as the next page. Tapping an
 * item emits it to recordItem and closes the dialog; pull-to-refresh reloads the first page, and
 * load-more asks for the page after the adapter's nextKey.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.adapter.RecordListAdapter
import com.minelia.vss.bean.Record
import com.minelia.vss.bean.RecordType
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.ui.RecordListUi
import com.minelia.vss.utils.RecycleGridDivider3
import com.minelia.vss.vm.RecordListVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RecordListDialog : Hilt_RecordListDialog() {

    /**
     * The view model is owned by the parent fragment, so the filters and the picked item are
     * shared with it. requireParentFragment throws if this dialog is not shown as a child
     * fragment.
     */
    private val recordVm by viewModels<RecordListVm>(ownerProducer = {
        requireParentFragment()
    })

    /**
     * This is true while the latest request is for a first page. The records collector reads it to
     * choose between replacing and appending, then clears it.
     */
    private var mChanged = false
    /**
     * When the view model has no currentData, nothing is queried. A null next means a first-page
     * load: it shows the loading indicator and turns load-more back on, in case an earlier last
     * page left it finished with no more data.
     */
    private fun getRecords(time: String, type: Int, next: Int? = null) {
        val currentData = recordVm.currentData ?: return
        if (next == null) {
            loading(getString(R.string.loading))
            contentUi?.refresh?.setEnableLoadMore(true)
        }
        // This is set before the query, so the flag already matches the request when its results
        // reach the collector.
        mChanged = next == null
        recordVm.queryRecords(currentData, time, type, next)
    }

    private var contentUi: RecordListUi? = null

    private var mAdapter: RecordListAdapter? = null

    companion object {
        fun newInstance(): RecordListDialog {
            return RecordListDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.popupDialog2)

        // emit suspends, so it runs in a coroutine. dismiss is called right away and does not wait
        // for the emit to finish.
        mAdapter = RecordListAdapter(true, recordVm.currentRecords) { item, _, _ ->
            lifecycleScope.launch {
                recordVm.recordItem.emit(item)
            }
            dismiss()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine pairs the latest day with the latest type. Each pair rewrites the
                // header, for example the day, two spaces, then the type description, and triggers
                // a first-page query.
                recordVm.timeInDay.combine(recordVm.recordType) { a, b -> a to b }.collect {
                    contentUi?.tvTime?.apply {
                        text = "${it.first}  ${getString(RecordType.getTypeDesc(it.second))}"
                    }
                    getRecords(it.first, it.second)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Null values are skipped. Every non-null list hides the loading indicator.
                recordVm.records.filterNotNull().collect {
                    loadEnd()
                    if (mChanged) {
                        mChanged = false
                        // An empty first page shows a single Record.Empty placeholder instead of a
                        // blank list.
                        if (it.isEmpty()) {
                            mAdapter?.submit(listOf(Record.Empty))
                        } else {
                            mAdapter?.submit(it)
                        }
                        contentUi?.refresh?.apply {
                            if (isRefreshing) {
                                finishRefresh()
                            }
                        }
                    } else {
                        // Later pages are appended. An empty page marks the end, so load-more
                        // finishes with no more data.
                        mAdapter?.append(it)
                        contentUi?.refresh?.apply {
                            if (isLoading) {
                                if (it.isEmpty()) {
                                    finishLoadMoreWithNoMoreData()
                                } else {
                                    finishLoadMore()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built only once and reused if onCreateView runs again, which keeps the same
        // RecordListUi and its adapter binding.
        if (contentUi == null) {
            val context = inflater.context
            contentUi = RecordListUi(context).apply {
                root.setBackgroundColor(Color.parseColor("#a6000000"))
                root.run {
                    setPadding(
                        paddingLeft,
                        DisplayHelper.dp2px(context, 18),
                        paddingRight,
                        paddingBottom
                    )
                }
                // The expand icon goes on the trailing side: at the right in left-to-right layouts
                // and at the left in right-to-left ones.
                tvTime.setCompoundDrawablesWithIntrinsicBounds(
                    if (tvTime.layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_expand_white,
                    0,
                    if (tvTime.layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_expand_white else 0,
                    0
                )
                tvTime.setTextColor(Color.parseColor("#CCFFFFFF"))
                tvTime.setBackgroundColor(Color.parseColor("#0B0B0B"))
                rv.apply {
                    layoutManager = GridLayoutManager(context, 2).apply {
                        // items of view type -2 take one column, all others fill the row
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int) = when {
                                // With no valid position, the lookup gives 0 spans instead of
                                // asking the adapter.
                                position == RecyclerView.NO_POSITION -> 0
                                mAdapter?.getItemViewType(position) == -2 -> 1
                                else -> 2
                            }
                        }
                    }
                }
                rv.addItemDecoration(RecycleGridDivider3(context, 0f, true, DisplayHelper.dp2px(context, 8)))
            }
        }
        return contentUi?.root
    }

    private fun showSelectDialog() {
        // An existing child dialog with the same tag is reused, so tapping again does not stack
        // copies. If the tag belongs to another type, the as? cast yields null and nothing is
        // shown.
        val dialog = (childFragmentManager.findFragmentByTag(RecordFileSelectLandDialog::class.java.simpleName)
            ?: RecordFileSelectLandDialog.newInstance()) as? RecordFileSelectLandDialog
        dialog?.show(childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The window is made 400dp wide and full height, and it is pinned to the end edge.
        dialog?.window?.attributes?.let { wl ->
            wl.width = DisplayHelper.dp2px(view.context, 400)
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT
            wl.gravity = Gravity.END
        }
        contentUi?.tvTime?.setOnClickListener {
            showSelectDialog()
        }
        contentUi?.rv?.adapter = mAdapter
        contentUi?.refresh?.apply {
            setOnRefreshListener {
                // Refresh reloads the first page using the current day and type.
                getRecords(recordVm.timeInDay.value, recordVm.recordType.value)
            }
            setOnLoadMoreListener {
                // A null nextKey means there is no further page. In that case load-more ends with
                // no more data and no query is made.
                mAdapter?.nextKey?.let { keyTime ->
                    getRecords(recordVm.timeInDay.value, recordVm.recordType.value, keyTime)
                } ?: finishLoadMoreWithNoMoreData()
            }
        }
        contentUi?.tvTime?.setOnClickListener {
            showSelectDialog()
        }
    }
}
