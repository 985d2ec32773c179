/*
 * Shows a paged list of alarm events with tabs for all, unread and read, plus date and advanced
 * search and a multi-select delete mode. The view model holds the query state (page, time range,
 * type) and publishes results through queriedEvents, which the fragment filters by the current tab
 * and hands to the adapter. Filtered tabs work on a local snapshot of the adapter's list rather
 * than refetching. Delete mode is tracked by whether the bottom popup view is attached to the
 * window manager, and every search or tab change leaves that mode before it changes the query.
 */
package com.minelia.vss.action

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.EventAlarmAdapter
import com.minelia.vss.bean.Event
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.main.setEventAlarmList
import com.minelia.vss.ui.EventAlarmUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.EventAlarmVm
import com.minelia.vss.vm.EventDescVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.str
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view

/**
 * The content UI is built once and kept across view recreations, while the delete popup lives in
 * its own window outside the fragment's view hierarchy.
 */
@AndroidEntryPoint
class EventAlarmFragment : Hilt_EventAlarmFragment() {

    /**
     * Created lazily in onCreateView and reused afterwards, so listeners are wired only on the
     * first call.
     */
    private var contentUi: EventAlarmUi? = null
    /**
     * Bottom popup for delete mode; a non-null parent means it is currently shown, and that is the
     * test every method uses for delete mode.
     */
    private var tvDelete: ViewGroup? = null

    private val eventAlarmVm by viewModels<EventAlarmVm>()
    /**
     * Created with the fragment, so it outlives view recreation together with contentUi.
     */
    private val eventAdapter = EventAlarmAdapter()
    /**
     * Snapshot of the adapter's full list, taken on the first tab change; the read and unread tabs
     * filter from it, and it is cleared again when the all tab restores it.
     */
    private var totalEvents: MutableList<Event.EventItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter's sorted list is stored through setEventAlarmList before the detail screen
        // starts, so the index passed in the intent refers to that stored list.
        eventAdapter.setOnItemClickListener { _, index, _ ->
            setEventAlarmList(eventAdapter.sortedList)
            startActivity(
                Intent(context, EventDescActivity::class.java)
                    .putExtra("argument1", EventDescVm.fromAlert)
                    .putExtra("argument2", index)
            )
            UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageCellClick")
        }
        // Called by the adapter when an event cannot be deleted; it only shows a tip.
        eventAdapter.setUnableCallback {
            BaseActivity.tipping(this, getString(R.string.no_permission_delete_event))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Guard keeps the existing UI and its listeners when the view is recreated, so they are
        // not registered twice.
        if (contentUi == null) {
            contentUi = EventAlarmUi(inflater.context)
            contentUi?.rv?.adapter = eventAdapter

            // Pull to refresh resets the query and reloads, while load more bumps the page so the
            // observer appends rather than replaces.
            contentUi?.refresh?.setOnRefreshListener {
                eventAlarmVm.reset()
                eventAlarmVm.getEvents()
            }
            contentUi?.refresh?.setOnLoadMoreListener {
                eventAlarmVm.queryPage += 1
                eventAlarmVm.getEvents()
            }
            contentUi?.tvAdvance?.setOnClickListener {
                showAdvanceDialog()
            }
            contentUi?.ivRestore?.setOnClickListener {
                restoreSearch()
            }
            contentUi?.tvSearch?.setOnClickListener {
                showDateSelectDialog()
            }
            contentUi?.tvDelete?.setOnClickListener {
                checkDeleteState(it)
            }
            contentUi?.tab?.setOnCheckedChangeListener {
                changeTab(it)
            }
        }
        return contentUi?.root
    }

    /**
     * Switching tabs leaves delete mode first, so the selection never spans lists from different
     * tabs.
     */
    private fun changeTab(index: Int) {
        if (tvDelete?.parent != null) {
            checkDeleteState()
            eventAdapter.setSelectable(false)
        }
        // Copies the sorted list item by item so later adapter replacements do not change the
        // snapshot; it is taken only once until the all tab clears it.
        if (totalEvents == null) {
            val size = eventAdapter.sortedList.size()
            totalEvents = ArrayList<Event.EventItem>(size).apply {
                for (i in 0 until size) {
                    add(eventAdapter.sortedList[i])
                }
            }
        }
        when (index) {
            1 -> {
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageUnreadButtonClick")
                totalEvents!!.filter {
                    !it.isRead
                }.apply {
                    eventAdapter.add(this, true)
                }
            }

            2 -> {
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageReadButtonClick")
                totalEvents!!.filter {
                    it.isRead
                }.apply {
                    eventAdapter.add(this, true)
                }
            }

            else -> {
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageAllButtonClick")
                totalEvents!!.apply {
                    forEach {
                        eventAlarmVm.dataCenter.eventReads.contains(it.eventId)
                    }
                    if (isEmpty()) {
                        // An empty snapshot on the all tab means nothing is held locally, so the
                        // list is fetched again from page 0, moving an end time that falls today
                        // up to now.
                        if (DateUtils.isToday(eventAlarmVm.queryEndTime)) {
                            eventAlarmVm.queryEndTime = System.currentTimeMillis()
                        }
                        if (eventAlarmVm.queryPage != 0) {
                            eventAlarmVm.queryPage = 0
                        }
                        eventAlarmVm.getEvents()
                        totalEvents = null
                    } else {
                        // Puts the full snapshot back and drops it, so the next tab change takes a
                        // fresh copy.
                        eventAdapter.add(this, true)
                        totalEvents = null
                    }
                }
            }
        }
        // Refresh and load more work only on tab 0, because paging would mix server pages into a
        // locally filtered list.
        if (index != 0) {
            contentUi?.refresh?.setEnableRefresh(false)
            contentUi?.refresh?.setEnableLoadMore(false)
        } else {
            contentUi?.refresh?.setEnableRefresh(true)
            contentUi?.refresh?.setEnableLoadMore(true)
        }
    }

    /**
     * Toggles delete mode by checking whether the popup is attached; v is non-null only for a user
     * click, so only real clicks are logged.
     */
    private fun checkDeleteState(v: View? = null) {
        if (tvDelete?.parent == null) {
            contentUi?.tvDelete?.setText(R.string.cancel)
            contentUi?.tvDelete?.isSelected = true
            eventAdapter.setSelectable(true)
            showPopup()
            if (v != null) {
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageMutilDeleteButtonClick")
            }
        } else {
            contentUi?.tvDelete?.setText(R.string.notifications_delete)
            contentUi?.tvDelete?.isSelected = false
            eventAdapter.setSelectable(false)
            dismissPopup()
            if (v != null) {
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageCancalMutilDeleteButtonClick")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Finishes whichever refresh or load-more gesture is active, treating an empty page as the
        // end of the data, then filters by the current tab before it reaches the adapter.
        eventAlarmVm.queriedEvents.observe(viewLifecycleOwner) {
            var events = it
            if (contentUi?.refresh?.isRefreshing == true) {
                if (events.isEmpty()) {
                    contentUi?.refresh?.finishRefresh(300, true, true)
                } else {
                    contentUi?.refresh?.finishRefresh()
                }
            }
            if (contentUi?.refresh?.isLoading == true) {
                if (events.isEmpty()) {
                    contentUi?.refresh?.finishLoadMoreWithNoMoreData()
                } else {
                    contentUi?.refresh?.finishLoadMore()
                }
            }
            events = when (contentUi?.tab?.getCurrentTab() ?: 0) {
                1 -> events.filter { e -> !e.isRead }
                2 -> events.filter { e -> e.isRead }
                else -> events
            }

            // The second argument is true only for page 0, so a fresh query replaces the list
            // while later pages are added to it.
            eventAdapter.add(events, eventAlarmVm.queryPage == 0)
        }
    }

    /**
     * The popup is attached to the window manager rather than the fragment's views, so it stays on
     * screen unless removed here.
     */
    override fun onDestroyView() {
        dismissPopup()
        super.onDestroyView()
    }

    private fun dismissPopup() {
        // Removes only an attached popup, and any exception from the removal is discarded.
        if (tvDelete != null && tvDelete!!.parent != null) {
            try {
                (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .removeViewImmediate(tvDelete!!)
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Builds the two-button bar once and then attaches it to the window; callers invoke this only
     * while it is detached.
     */
    private fun showPopup() {
        if (tvDelete == null) {
            // The two buttons differ only in text and in the flag passed to showConfirm: true
            // deletes the whole current page, false deletes the checked items.
            tvDelete = requireContext().view(::LinearLayout) {
                add(textView {
                    setBackgroundColor(Color.WHITE)
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(paddingLeft, dip(15), paddingRight, dip(15))
                    setText(R.string.delete_current_page)
                    textSize = 14f
                    setCompoundDrawablePadding(dip(5))
                    setTextColor(Color.BLACK)
                    setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.ic_delete, 0, 0
                    )
                    setOnClickListener {
                        showConfirm(true)
                    }
                }, lParams(width = 0, height = matchParent, weight = 1f))
                add(textView {
                    setBackgroundColor(Color.WHITE)
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(paddingLeft, dip(15), paddingRight, dip(15))
                    setText(R.string.delete)
                    textSize = 14f
                    setCompoundDrawablePadding(dip(5))
                    setTextColor(Color.BLACK)
                    setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.ic_delete, 0, 0
                    )
                    setOnClickListener {
                        showConfirm(false)
                    }
                }, lParams(width = 0, height = matchParent, weight = 1f))
            }
        }
        // Not focusable and not touch-modal, so touches outside the bar still reach the list
        // beneath, letting items be ticked while the bar is shown.
        val params =
            WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
        (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .addView(tvDelete!!, params)
    }

    /**
     * Returns to the default search: the last 15 days up to now, page 0 and type 0, then reloads.
     */
    private fun restoreSearch() {
        if (tvDelete?.parent != null) {
            checkDeleteState()
        }
        contentUi?.tvSearch?.text = str(R.string.search_event)
        contentUi?.ivRestore?.isEnabled = false
        contentUi?.ivRestore?.setImageResource(R.drawable.ic_search)
        contentUi?.tvAdvance?.setTextColor(Color.BLACK)
        eventAlarmVm.queryEndTime = System.currentTimeMillis()
        // 15 * 24 * 60 * 60 * 1000 is 1,296,000,000 ms, which still fits in an Int before it is
        // subtracted from the Long end time.
        eventAlarmVm.queryBeginTime = eventAlarmVm.queryEndTime - 15 * 24 * 60 * 60 * 1000
        if (eventAlarmVm.queryPage != 0) {
            eventAlarmVm.queryPage = 0
        }
        if (eventAlarmVm.queryType != 0) {
            eventAlarmVm.queryType = 0
        }
        eventAlarmVm.getEvents()
    }

    /**
     * Shows the active range in the search field and enables the restore button, which
     * restoreSearch uses to go back to the default.
     */
    private fun setSearchRange() {
        contentUi?.tvSearch?.text = "%s - %s".format(
            TimeUtil.format(eventAlarmVm.queryBeginTime),
            TimeUtil.format(eventAlarmVm.queryEndTime)
        )
        contentUi?.ivRestore?.isEnabled = true
        contentUi?.ivRestore?.setImageResource(R.drawable.ic_share_enable)
    }

    private fun showAdvanceDialog() {
        UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageAdvancedSearchButtonClick")
        // Reuses a dialog already registered under its class-name tag, and only sets it up and
        // shows it when it is not yet added, so repeated taps cannot open it twice.
        val target1 = childFragmentManager.findFragmentByTag(
            AdvanceFragment::class.java.simpleName
        ).let {
            if (it == null) {
                AdvanceFragment.newInstance()
            } else it
        }
        if (target1 is AdvanceFragment && !target1.isAdded) {
            // Confirm starts a new query from page 0 with the chosen range and type, tints the
            // advanced label blue to mark the filter as active, and updates the range text.
            target1.onConfirm { beginTime, endTime, type ->
                if (tvDelete?.parent != null) {
                    checkDeleteState()
                }
                eventAlarmVm.queryPage = 0
                eventAlarmVm.queryBeginTime = beginTime
                eventAlarmVm.queryEndTime = endTime
                eventAlarmVm.queryType = type
                eventAlarmVm.getEvents()
                contentUi?.tvAdvance?.setTextColor(
                    color(R.color.blue)
                )
                setSearchRange()
            }
            target1.show(
                childFragmentManager,
                AdvanceFragment::class.java.simpleName
            )
        }
    }

    private fun showDateSelectDialog() {
        UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageSelectTimeSearchButtonClick")
        // Same reuse-by-tag pattern as the advanced dialog, but the range is set without a type
        // and show is called on every tap.
        childFragmentManager.findFragmentByTag(DateSelectDialog2::class.java.simpleName)
            .let {
                if (it != null) {
                    it
                } else {
                    DateSelectDialog2.newInstance()
                }
            }.apply {
                if (this is DateSelectDialog2) {
                    onConfirm { beginTime, endTime ->
                        if (tvDelete?.parent != null) {
                            checkDeleteState()
                        }
                        eventAlarmVm.queryPage = 0
                        eventAlarmVm.queryBeginTime = beginTime
                        eventAlarmVm.queryEndTime = endTime
                        eventAlarmVm.getEvents()
                        setSearchRange()
                    }
                    show(this@EventAlarmFragment.childFragmentManager)
                }
            }
    }

    /**
     * When current is true, every item is selected first, so the checked data below is the whole
     * page.
     */
    private fun showConfirm(current: Boolean) {
        val msg = if (current) {
            eventAdapter.selectAll()
            UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageDeleteCurrentPageButtonClick")
            getString(R.string.delete_notice_current_page_check)
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageDeleteButtonClick")
            getString(R.string.delete_notice_check)
        }
        // A null selection ends here; an empty one shows a hint instead of a confirmation.
        val checkedData = eventAdapter.checkedData ?: return
        if (checkedData.isEmpty()) {
            childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                .let {
                    if (it != null) {
                        it
                    } else MsgTipDialog.newInstance(getString(R.string.delete_media_tip2))
                }.apply {
                    if (this is MsgTipDialog) {
                        show(this@EventAlarmFragment.childFragmentManager)
                    }
                }
        } else {
            // A dialog found by tag keeps the message it was created with, and only the confirm
            // action is replaced by this call.
            childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                .let {
                    if (it != null) {
                        it
                    } else MsgTipDialog.newInstance(msg)
                }.apply {
                    if (this is MsgTipDialog) {
                        onConfirmed {
                            delete(checkedData)
                        }
                        show(this@EventAlarmFragment.childFragmentManager)
                    }
                }
        }
    }

    /**
     * Shows loading when collection starts; each result carries a success flag and, on success,
     * the deleted items in extData.
     */
    private fun delete(events: List<Event.EventItem>) {
        lifecycleScope.launch {
            eventAlarmVm.delete(events)
                .onStart {
                    BaseActivity.loading(this@EventAlarmFragment)
                }
                .collect { results ->
                    if (tvDelete?.parent != null) {
                        checkDeleteState()
                    }
                    eventAdapter.sortedList.apply {
                        // Batching the removals on the sorted list lets the adapter receive them
                        // as one change.
                        beginBatchedUpdates()
                        // Counts failures while removing each deleted item from both the adapter
                        // list and the tab snapshot, so a filtered tab does not bring deleted
                        // events back.
                        val failureCount = results.count {
                            if (it.isSuccess) {
                                val extData = it.extData
                                if (extData != null && extData is List<*>) {
                                    extData.forEach { e ->
                                        if (e is Event.EventItem) {
                                            remove(e)
                                            totalEvents?.remove(e)
                                        }
                                    }
                                }
                                false
                            } else true
                        }
                        endBatchedUpdates()
                        // A success that removed nothing (the local result when no local
                        // event was picked) does not count as a deletion.
                        val emptyCount = results.count { it.isSuccess && (it.extData as? List<*>).isNullOrEmpty() }
                        // Example: three results, one failure and one empty success give
                        // emptyCount 1 and the range 1 until 2, so the partial message shows; with
                        // two results, one failure and one empty success, the range 1 until 1 is
                        // empty, so the all-failed message shows instead.
                        if (failureCount in 1 until results.size - emptyCount) {
                            BaseActivity.tipping(
                                this@EventAlarmFragment,
                                getString(R.string.event_some_delete_success)
                            )
                        } else if (results.isNotEmpty() && failureCount == 0) {
                            BaseActivity.tipping(
                                this@EventAlarmFragment,
                                getString(R.string.event_all_delete_success)
                            )
                            // When all deletions succeeded and nothing is left on screen, the
                            // query is reset and the first page loaded again.
                            if (size() == 0) {
                                eventAlarmVm.reset()
                                eventAlarmVm.getEvents()
                            }
                        } else {
                            BaseActivity.tipping(
                                this@EventAlarmFragment,
                                getString(R.string.event_all_delete_falure)
                            )
                        }
                    }
                }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen while delete mode is on turns it off, which also removes the popup
        // from the window.
        if (contentUi?.tvDelete?.isSelected == true) {
            checkDeleteState()
        }
    }

    companion object {
        fun newInstance(): EventAlarmFragment {
            return EventAlarmFragment()
        }
    }
}
