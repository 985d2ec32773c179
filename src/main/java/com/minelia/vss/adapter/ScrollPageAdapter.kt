/*
 * Shows a set of pages, one per child adapter. Each page is a SmartRefreshLayout that wraps its
 * own vertical RecyclerView, and binding a position puts that position's child adapter into the
 * page's RecyclerView. Pull-to-refresh and load-more gestures from every page go to one shared
 * listener. finishRefresh then ends whatever refresh or load-more is running on the pages that
 * currently have a view holder. That only works after the adapter has been attached to a
 * RecyclerView, because attaching is what stores the weak reference it walks.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import splitties.dimensions.dp
import splitties.views.dsl.core.wrapCtxIfNeeded
import java.lang.ref.WeakReference

class ScrollPageAdapter(private val childAdapters:Array<MyShareAdapter>) :RecyclerView.Adapter<ScrollPageAdapter.Vh>() {

    private var mOnDataRefreshAndLoadMoreListener: OnDataRefreshAndLoadMoreListener? = null
    interface OnDataRefreshAndLoadMoreListener {
        fun onRefresh()
        fun onLoadMore()
    }

    /**
     * Set in onAttachedToRecyclerView and held weakly so the adapter does not keep the view alive.
     * While it is null or cleared, finishRefresh does nothing.
     */
    private var rvRef:WeakReference<RecyclerView>? = null

    /**
     * Visits every position but acts only on pages whose holder is currently bound. A refreshing
     * page is always finished. A loading page shows "no more data" only when hasMore is false, so
     * finishRefresh(false) on a loading page calls finishLoadMoreWithNoMoreData.
     */
    fun finishRefresh(hasMore:Boolean){
        rvRef?.get()?.let { rv ->
            for (i in 0..<itemCount) {
                // Off-screen or unbound positions return null here and are skipped, so their state
                // is left as it is.
                val vh = rv.findViewHolderForAdapterPosition(i) ?: continue
                val view = vh.itemView
                if (view is SmartRefreshLayout) {
                    if (view.isRefreshing) {
                        view.finishRefresh()
                    }
                    if (view.isLoading){
                        if(hasMore){
                            view.finishLoadMore()
                        } else {
                            view.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        // A recycled holder simply swaps in the adapter for its new position. Positions run from 0
        // to childAdapters.size - 1, matching getItemCount.
        holder.rv.adapter = childAdapters[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        // -1 is MATCH_PARENT, so each page fills the outer RecyclerView.
        return Vh(SmartRefreshLayout(parent.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            layoutParams = ViewGroup.LayoutParams(-1,-1)
            setEnableOverScrollDrag(true)
            val header = ClassicsHeader(context)
            setRefreshHeader(header)
            val footer = ClassicsFooter(context)
            setRefreshFooter(footer)
            // The listener field is read when the gesture happens, so a listener set after pages
            // were created still receives the callbacks.
            setOnRefreshListener {
                mOnDataRefreshAndLoadMoreListener?.onRefresh()
            }
            setOnLoadMoreListener {
                mOnDataRefreshAndLoadMoreListener?.onLoadMore()
            }
        })
    }

    override fun getItemCount(): Int {
        return childAdapters.size
    }

    fun setOnDataRefreshAndLoadMoreListener(listener: OnDataRefreshAndLoadMoreListener) {
        mOnDataRefreshAndLoadMoreListener = listener
    }

    inner class Vh(root:ViewGroup): RecyclerView.ViewHolder(root) {
        /**
         * Built and added to root while the holder is constructed, so the holder always owns
         * exactly this one inner list.
         */
        val rv: RecyclerView = RecyclerView(root.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
            updatePadding(top = dp(6), left = dp(18), right = dp(18))
            // With clipToPadding off, items scroll through the 6dp top padding instead of being
            // cut off at it.
            clipToPadding = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }.also { root.addView(it, ViewGroup.LayoutParams(-1, -1)) }
    }
}
