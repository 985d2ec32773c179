/*
 * Shows a paged two-column list of records for a chosen day and record type, with state held in a
 * view model owned by the parent fragment. A change of day or type, a pull-to-refresh and a
 * load-more request all go through getRecords, which asks the view model to query. Results come
 * back through the records flow. A flag set in getRecords tells the collector whether a result
 * replaces the list or is appended as a further page. Tapping a record opens the playback fragment
 * and emits that record to the shared view model.
 */
package com.minelia.vss.action

import android.os.Bundle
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
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.RecordListAdapter
import com.minelia.vss.bean.Record
import com.minelia.vss.bean.RecordType
import com.minelia.vss.ext.FragmentExt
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
class RecordFileListFragment : Hilt_RecordFileListFragment() {

    /**
     * Scoped to the parent fragment, so other fragments under the same parent can reach the same
     * instance and its flows.
     */
    private val recordVm: RecordListVm by viewModels(ownerProducer = {
        requireParentFragment()
    })

    private var contentUi: RecordListUi? = null

    private var mAdapter: RecordListAdapter? = null

    /**
     * True when the next emitted records are a first page that replaces the list, false when they
     * are a page to append. It is set in getRecords and cleared by the records collector.
     */
    private var mChanged: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAdapter = RecordListAdapter(false, mData = recordVm.currentRecords, listener = { record, _, _ ->
            val fragment = RecordFilePlayFragment.newInstance()
            parentFragmentManager.beginTransaction().run {
                setReorderingAllowed(true)
                setCustomAnimations(
                    R.anim.slide_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.slide_out
                )
                val tag = fragment::class.java.simpleName
                // A new playback fragment is added only when none with that tag exists, so
                // repeated taps do not stack copies. The transaction is still committed, and is
                // empty in that case.
                if (parentFragmentManager.findFragmentByTag(tag) == null) {
                    replace(R.id.desc_fragment, fragment, tag)
                    addToBackStack(null)
                }
                commitAllowingStateLoss()
            }
            lifecycleScope.launch {
                // emit suspends, so it runs in a coroutine, and only after the transaction has
                // been committed.
                recordVm.recordItem.emit(record)
            }

            UploadLogWorker.enqueueNewTask(requireContext(), "FragmentPlaybackSelectVideoClick")
        })

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits once both flows have a value, then again whenever either one
                // changes. Each emission relabels the time view and reloads the first page.
                recordVm.timeInDay.combine(recordVm.recordType) { time, type ->
                    time to type
                }.collect { pair ->
                    contentUi?.tvTime?.text =
                        "%s  %s".format(pair.first, getString(RecordType.getTypeDesc(pair.second)))
                    getRecords(pair.first, pair.second)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                recordVm.records.filterNotNull().collect { list ->
                    loadEnd()
                    // Replace branch: an empty result shows a single Record.Empty item instead of
                    // a blank list, then ends any running refresh.
                    if (mChanged) {
                        mChanged = false
                        if (list.isEmpty()) {
                            mAdapter?.submit(listOf(Record.Empty))
                        } else {
                            mAdapter?.submit(list)
                        }
                        contentUi?.refresh?.run {
                            if (isRefreshing) {
                                finishRefresh()
                            }
                        }
                    } else {
                        // Append branch: if load-more is active, an empty page ends it with no
                        // more data, and any other page ends it normally.
                        mAdapter?.append(list)
                        contentUi?.refresh?.run {
                            if (isLoading) {
                                if (list.isEmpty()) {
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
        // The view is built once and kept in a field, so a recreated fragment view reuses the same
        // layout, layout manager and divider.
        if (contentUi == null) {
            val context = inflater.context
            contentUi = RecordListUi(context)
            contentUi?.rv?.let { rv ->
                rv.layoutManager = GridLayoutManager(context, 2).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position == RecyclerView.NO_POSITION) {
                                0
                            } else {
                                // Items of view type -2 take one of the two spans, so they sit two
                                // per row. Every other type spans the full width.
                                if (mAdapter?.getItemViewType(position) == -2) 1 else 2
                            }
                        }

                    }
                }
            }
            contentUi?.rv?.addItemDecoration(
                RecycleGridDivider3(
                    context = context,
                    space = DisplayHelper.dp2px(context, 8)
                )
            )
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentExt.setToolBar(this) {
            this.clearEndDrawables()
            this.setTitle(getString(R.string.recording_list))
        }
        contentUi?.rv?.adapter = mAdapter

        contentUi?.refresh?.setOnRefreshListener {
            getRecords(recordVm.timeInDay.value, recordVm.recordType.value)
        }

        contentUi?.refresh?.setOnLoadMoreListener {
            // A null nextKey means there is no further page, so load-more ends at once without a
            // query.
            val key = mAdapter?.nextKey
            if (key != null) {
                getRecords(recordVm.timeInDay.value, recordVm.recordType.value, next = key)
            } else {
                contentUi?.refresh?.finishLoadMoreWithNoMoreData()
            }
        }
        contentUi?.tvTime?.setOnClickListener {
            showSelectDialog()
        }
    }

    private fun getRecords(day: String, type: Int, next: Int? = null) {
        // Without currentData no query is made.
        val data = recordVm.currentData ?: return
        if (next == null) {
            loading(getString(R.string.loading))
            // A first-page query re-enables load-more, so paging can start again after an earlier
            // page ended with no more data.
            contentUi?.refresh?.setEnableLoadMore(true)
        }
        // Set before the query, so the collector knows whether the records it receives replace the
        // list or are appended.
        mChanged = next == null
        recordVm.queryRecords(data, day, type, next)
    }

    private fun showSelectDialog() {
        UploadLogWorker.enqueueNewTask(requireContext(), "FragmentPlaybackSelectTimeMiddleButtonClick")

        val tag = RecordFileSelectDialog::class.java.simpleName
        // An existing dialog found by tag is reused. It is shown only if it is a
        // RecordFileSelectDialog.
        val dialog = parentFragmentManager.findFragmentByTag(tag) ?: RecordFileSelectDialog.newInstance()
        if (dialog is RecordFileSelectDialog) {
            dialog.show(parentFragmentManager)
        }
    }

    companion object {
        fun newInstance() = RecordFileListFragment()
    }

}
