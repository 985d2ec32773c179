/*
 * Events come from EventDeviceVm.getEvents, which reads the queryPage, queryBeginTime and
 * queryEndTime values set here. Its answers arrive on the queriedEvents flow, collected while the
 * view is started, and each batch lands in totalEvents. showTab then redraws the adapter from
 * totalEvents, filtered by the checked tab. Pull to refresh, the date dialog and the restore
 * button all go back to page 0 before asking again, and load more moves one page on. A tapped row
 * hands the adapter's sorted list to setEventDeviceList and its index to EventDescActivity.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.adapter.EventDeviceAdapter
import com.minelia.vss.bean.Event2
import com.minelia.vss.main.setEventDeviceList
import com.minelia.vss.ui.EventDeviceUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.EventDescVm
import com.minelia.vss.vm.EventDeviceVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Events tab, page 1: messages of the cloud devices, with read filter, date range and paging.
 */
@AndroidEntryPoint
class EventDeviceFragment : Hilt_EventDeviceFragment() {

    companion object {
        fun newInstance() = EventDeviceFragment()
    }

    private var contentUi: EventDeviceUi? = null
    /**
     * Scoped to this fragment, so the query window and page survive view recreation but not
     * removal of the fragment.
     */
    private val eventDeviceVm by viewModels<EventDeviceVm>()
    private val eventAdapter = EventDeviceAdapter()

    /**
     * Every loaded event; the read and unread tabs show filtered copies of it.
     */
    private val totalEvents = ArrayList<Event2.EventItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The detail screen pages through the same sorted list, so the index refers to it.
        eventAdapter.setOnItemClickListener { _, index, _ ->
            setEventDeviceList(eventAdapter.sortedList)
            startActivity(
                Intent(context, EventDescActivity::class.java)
                    .putExtra("argument1", EventDescVm.fromState)
                    .putExtra("argument2", index)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built once; later view creations reuse it along with its listeners and the adapter.
        if (contentUi == null) {
            contentUi = EventDeviceUi(inflater.context).apply {
                rv.adapter = eventAdapter
                refresh.setOnRefreshListener {
                    // Page 0 makes the collector clear totalEvents when the answer comes; load
                    // more instead asks for queryPage + 1, which is appended.
                    eventDeviceVm.queryPage = 0
                    eventDeviceVm.getEvents()
                }
                refresh.setOnLoadMoreListener {
                    eventDeviceVm.queryPage += 1
                    eventDeviceVm.getEvents()
                }
                tvSearch.setOnClickListener { showDateSelectDialog() }
                ivRestore.setOnClickListener { restoreSearch() }
                tab.setOnCheckedChangeListener { showTab(it) }
            }
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // filterNotNull skips the empty starting value, so only real answers end the
                // refresh or loading states.
                eventDeviceVm.queriedEvents.filterNotNull().collect { events ->
                    contentUi?.refresh?.apply {
                        if (isRefreshing) finishRefresh()
                        if (isLoading) {
                            // An empty page during load more means the end was reached: the footer
                            // shows no more data and stops asking, e.g. when page 3 returns 0
                            // events.
                            if (events.isEmpty()) finishLoadMoreWithNoMoreData() else finishLoadMore()
                        }
                    }
                    // Page 0 replaces the loaded events; later pages are appended.
                    if (eventDeviceVm.queryPage == 0) totalEvents.clear()
                    totalEvents.addAll(events)
                    // Redraws the tab the user is on, or the "all" tab while the tab view is
                    // missing.
                    showTab(contentUi?.tab?.getCurrentTab() ?: 0)
                }
            }
        }
    }

    /**
     * 0 all, 1 unread, 2 read. Refresh and paging work on the "all" tab only.
     */
    private fun showTab(index: Int) {
        // Example: 5 loaded events of which 2 are read give 3 rows on tab 1, 2 rows on tab 2 and
        // all 5 on tab 0.
        val events = when (index) {
            1 -> totalEvents.filter { !it.isRead }
            2 -> totalEvents.filter { it.isRead }
            else -> totalEvents
        }
        // The adapter gets the whole filtered list each time, not only the newly loaded page.
        eventAdapter.add(events, true)
        contentUi?.refresh?.setEnableRefresh(index == 0)
        contentUi?.refresh?.setEnableLoadMore(index == 0)
    }

    private fun restoreSearch() {
        // Puts the label and the disabled search icon back, so the restore button only works after
        // a custom range was picked.
        contentUi?.tvSearch?.text = getString(R.string.search_event)
        contentUi?.ivRestore?.isEnabled = false
        contentUi?.ivRestore?.setImageResource(R.drawable.ic_search)
        // Back to the default window: the last 15 days.
        eventDeviceVm.queryEndTime = System.currentTimeMillis()
        // 1_000 ms × 60 × 60 × 24 = 86,400,000 ms per day, × 15 = 1,296,000,000 ms before now; the
        // L suffix keeps this in Long.
        eventDeviceVm.queryBeginTime = eventDeviceVm.queryEndTime - 1_000L * 60 * 60 * 24 * 15
        eventDeviceVm.queryPage = 0
        eventDeviceVm.getEvents()
    }

    private fun showDateSelectDialog() {
        // An existing dialog found under the class-name tag is reused rather than added a second
        // time; the is check also covers a fragment of another type under that tag.
        val dialog = childFragmentManager.findFragmentByTag(DateSelectDialog2::class.java.simpleName)
            ?: DateSelectDialog2.newInstance()
        if (dialog is DateSelectDialog2) {
            // A picked range starts from page 0, replaces the label with both formatted dates and
            // enables the restore button.
            dialog.onConfirm { beginTime, endTime ->
                eventDeviceVm.queryPage = 0
                eventDeviceVm.queryBeginTime = beginTime
                eventDeviceVm.queryEndTime = endTime
                eventDeviceVm.getEvents()
                contentUi?.tvSearch?.text = "%s - %s".format(TimeUtil.format(beginTime), TimeUtil.format(endTime))
                contentUi?.ivRestore?.isEnabled = true
                contentUi?.ivRestore?.setImageResource(R.drawable.ic_share_enable)
            }
            dialog.show(childFragmentManager)
        }
    }
}
