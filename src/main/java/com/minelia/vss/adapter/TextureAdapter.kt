/*
 * Shows a flat video list as RecyclerView pages, each a grid of windowSpan × windowSpan players,
 * where slot i of page p is list index p * windowCount + i. Video.Empty fills unused slots so
 * pages stay whole. A change to one slot is sent as notifyItemChanged(page, slot), and the payload
 * bind uses that Int to rebind only that slot. The child-attach and scroll-idle callbacks treat
 * the single fully shown page as currentPage and start its players with the audio, stream and
 * hardware flags; detaching that page stops them. submitData and toggleWindows reshape the list
 * and report page counts, and detaching the adapter clears the shared player pool.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.datastore.preferences.core.Preferences
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Video
import com.minelia.vss.local.audio
import com.minelia.vss.local.fluent
import com.minelia.vss.local.hardware
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.MediaPlayerPool
import com.minelia.vss.view.TextureFrameLayout
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.math.max

abstract class TextureAdapter : RecyclerView.Adapter<MultiVideoHolder>(), OnPageEventListener,
    OnPageItemSolidClickListener, RecyclerView.OnChildAttachStateChangeListener {

    var audioEnable = false
    var highDefinition = false
    /**
     * Set only by setPreferences and passed to each player in initPLayer.
     */
    private var isHardware = true

    /**
     * Held weakly so the adapter does not keep the RecyclerView alive; it is null before attach,
     * and every method that needs it then does nothing.
     */
    private var recyclerRef: WeakReference<RecyclerView>? = null
    private var mOnItemCountChangedListener: OnItemCountChangedListener? = null
    private var mOnPageEventListener: OnPageEventListener? = null
    private var mOnPageItemSolidClickListener: OnPageItemSolidClickListener? = null
    /**
     * Starts with one Empty slot so the first page has a backing entry before any data arrives.
     */
    private var videoDataList: MutableList<Video> = mutableListOf(Video.Empty)
    /**
     * Page index whose players run; it is updated only when exactly one page view is attached.
     */
    private var currentPage: Int = 0

    @IntRange(from = 1)
    private var windowSpan: Int = 1

    val windowCount: Int get() = windowSpan * windowSpan
    /**
     * One pool is passed to every holder created in onCreateViewHolder and is cleared by
     * onRelease.
     */
    private val mediaPlayerPool = MediaPlayerPool()
    private val scrollStateCallback = OnScrollStateCallback()

    /**
     * Fills existing Empty slots in list order first, removing each used video from addList, then
     * appends the rest as new pages and returns how many pages were inserted.
     */
    private fun addMultiData(addList: ArrayList<Video>, oldCount: Int): Int {
        val iterM = addList.iterator()
        for (video in videoDataList) {
            if (!iterM.hasNext()) break
            if (video is Video.Empty) {
                val index = videoDataList.indexOf(video)
                if (index != -1) {
                    videoDataList[index] = iterM.next()
                    iterM.remove()
                    // Page and slot of the filled entry, e.g. index 6 with windowCount 4 gives
                    // page 1, slot 2 as the payload.
                    notifyItemChanged(index / windowCount, index % windowCount)
                }
            }
        }
        var addCount = addList.count()

        // Padding counts only the appended items, so pages stay aligned only while the list length
        // before the append is a multiple of windowCount.
        if (addCount > 0) {
            videoDataList.addAll(addList)
            // Example: windowCount 4 and 6 leftovers give mod 2, showCount 2 and 2 Empty slots, so
            // two pages are inserted at oldCount.
            val mod = addCount % windowCount
            var showCount = addCount / windowCount
            if (mod != 0) {
                showCount += 1
                val empty = windowCount - mod
                for (i in 0 until empty) videoDataList.add(Video.Empty)
            }
            notifyItemRangeInserted(oldCount, showCount)
            addCount = showCount
        }
        return addCount
    }

    /**
     * Ceiling division with a floor of one page: 9 entries at windowCount 4 give 2 + 1 = 3, and an
     * empty list still yields 1.
     */
    override fun getItemCount(): Int {
        val itemCount = videoDataList.size.let {
            val sub = it / windowCount
            if (it % windowCount != 0) sub + 1 else sub
        }
        return max(1, itemCount)
    }

    /**
     * Applies the current flags to a player just before it plays, so preference changes take
     * effect on the next play.
     */
    fun initPLayer(player: IVideoView2) {
        player.mute(!audioEnable)
        player.setStream(highDefinition)
        player.setHardware(isHardware)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerRef = WeakReference(recyclerView)
        recyclerView.addOnChildAttachStateChangeListener(this)
        recyclerView.addOnScrollListener(scrollStateCallback)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        val rv = recyclerRef?.get() ?: return
        val childAdapterPosition = rv.getChildAdapterPosition(view)
        // While swiping, two pages are attached and nothing happens here; the scroll-idle callback
        // calls this again once one page remains.
        if (rv.childCount == 1 && childAdapterPosition != RecyclerView.NO_POSITION) {
            currentPage = childAdapterPosition
            val holder = rv.findViewHolderForAdapterPosition(childAdapterPosition)
            if (holder is MultiVideoHolder) {
                holder.play {
                    initPLayer(it)
                }
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val rv = recyclerRef?.get() ?: return
        val childAdapterPosition = rv.getChildAdapterPosition(view)
        // Only the current page is stopped, so other pages detached while swiping leave no players
        // to stop.
        if (childAdapterPosition != RecyclerView.NO_POSITION && currentPage == childAdapterPosition) {
            val holder = rv.findViewHolderForAdapterPosition(childAdapterPosition)
            if (holder is MultiVideoHolder) {
                holder.stop()
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnChildAttachStateChangeListener(this)
        recyclerView.removeOnScrollListener(scrollStateCallback)
        onRelease()
    }

    /**
     * Resumes the current page's players; it does nothing if that page has no view holder.
     */
    fun restAfter() {
        val rv = recyclerRef?.get()
        if (rv != null) {
            val pos = currentPage
            val holder = rv.findViewHolderForAdapterPosition(pos)
            if (holder is MultiVideoHolder) {
                holder.resumeCurrentPlayers()
            }
        }
    }

    /**
     * Pauses the current page's players; it does nothing if that page has no view holder.
     */
    fun restBefore() {
        val rv = recyclerRef?.get()
        if (rv != null) {
            val pos = currentPage
            val holder = rv.findViewHolderForAdapterPosition(pos)
            if (holder is MultiVideoHolder) {
                holder.pauseCurrentPlayers()
            }
        }
    }

    fun setPreferences(data: Preferences) {
        // Missing keys default to standard stream, muted audio and hardware decoding;
        // highDefinition is the inverse of the fluent flag.
        highDefinition = !(data[fluent] ?: true)
        audioEnable = data[audio] ?: false
        isHardware = data[hardware] ?: true
    }

    fun submitData(data: List<Video>, selectedPosition: Int = -1) {
        // highlight: 1. 先移除已经没有的数据 2. 再添加新的
        val removeIds = data.map { it.id }
        for (video in videoDataList) {
            if (video is Video.Data) {
                if (!removeIds.contains(video.id)) {
                    val index = videoDataList.indexOf(video)
                    if (index != -1) {
                        videoDataList[index] = Video.Empty
                        notifyItemChanged(index / windowCount, index % windowCount)
                    }
                }
            }
        }
        // Ids already in the list; only videos of data with other ids are added.
        val addIds = videoDataList.map { it.id }
        val addList: ArrayList<Video> = ArrayList()
        for (mutableDatum in data) {
            if (!addIds.contains(mutableDatum.id)) {
                addList.add(mutableDatum)
            }
        }

        val old = itemCount
        var addCount = addList.count()
        if (addCount > 0) {
            // A single new video with a chosen slot goes there if that slot is Empty, e.g.
            // currentPage 2, windowCount 4 and slot 1 give index 9.
            if (addCount == 1 && selectedPosition >= 0) {
                val index = currentPage * windowCount + selectedPosition
                if (index in videoDataList.indices && videoDataList[index] is Video.Empty) {
                    videoDataList[index] = addList.first()
                    notifyItemChanged(currentPage, selectedPosition)
                    addCount = 0
                } else {
                    addCount = addMultiData(addList, old)
                }
            } else {
                addCount = addMultiData(addList, old)
            }
        }
        // Reports the old page count plus the pages inserted; it is zero when the video only
        // filled existing slots.
        mOnItemCountChangedListener?.onItemCountChanged(old + addCount)
    }

    fun toggleWindows(@IntRange(from = 1) span: Int) {
        if (windowSpan == span) return

        // Taken before windowSpan changes, because itemCount depends on windowCount.
        val prevPageCount = itemCount

        windowSpan = span

        // highlight: 移除空位
        var lastIndex = videoDataList.lastIndex
        while (lastIndex > -1) {
            if (videoDataList[lastIndex] is Video.Empty) {
                videoDataList.removeAt(lastIndex)
                lastIndex--
            } else break
        }

        val nowPageCount = itemCount

        // Example: 9 videos with 3 trailing Empty slots at span 2 are 3 pages; at span 3 they are
        // 1 page, so page 0 changes and 2 pages are removed.
        if (nowPageCount > prevPageCount) {
            notifyItemRangeChanged(0, prevPageCount)
            notifyItemRangeInserted(prevPageCount, nowPageCount - prevPageCount)
        } else {
            notifyItemRangeChanged(0, nowPageCount)
            notifyItemRangeRemoved(nowPageCount, prevPageCount - nowPageCount)
        }

        // Posted so the listener runs after the RecyclerView has handled the notifications above;
        // without an attached view it is never called.
        recyclerRef?.get()?.post {
            mOnItemCountChangedListener?.onItemCountChanged(nowPageCount)
        }
    }

    /**
     * Cycles the span 1 → 2 → 3 → 4, and any other span goes back to 1.
     */
    fun toggleWindows() {
        when(windowSpan) {
            1 -> toggleWindows(2)
            2 -> toggleWindows(3)
            3 -> toggleWindows(4)
            else -> toggleWindows(1)
        }
    }

    /**
     * Changes the span without trimming or notifying, so already bound pages keep the old grid
     * until they are rebound.
     */
    fun setWindowSpan(@IntRange(from = 1) span: Int) {
        windowSpan = span
    }

    inner class OnScrollStateCallback : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Completes the attach logic once a swipe settles on a single page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.childCount == 1) {
                onChildViewAttachedToWindow(recyclerView.getChildAt(0))
            }
        }
    }

    /**
     * A read-only view that follows later changes and includes Empty slots.
     */
    fun currentList(): List<Video> = Collections.unmodifiableList(videoDataList)

    /**
     * The span is the view type, so holders built for one grid size are never reused for another.
     */
    override fun getItemViewType(position: Int): Int = windowSpan

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiVideoHolder {
        return MultiVideoHolder.from(parent, windowSpan, mediaPlayerPool)
    }

    override fun onBindViewHolder(holder: MultiVideoHolder, position: Int) {
        val mod = windowCount * position
        repeat(windowCount) { windowPosition ->
            val modWindowPosition = mod + windowPosition
            val video = videoDataList.getOrNull(modWindowPosition)
            if (video != null) {
                holder.onBindVideoData(video, position, windowPosition)
            } else {
                videoDataList.add(Video.Empty)
                holder.onBindVideoData(Video.Empty, position, windowPosition)
            }
        }
        if (currentPage == position) {
            holder.play {
                initPLayer(it)
            }
        }
    }

    override fun onBindViewHolder(
        holder: MultiVideoHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Each Int payload is a slot index within the page; only that slot is rebound, and players
        // restart if the page is current.
        if (payloads.isNotEmpty()) {
            payloads.forEach { payload ->
                when (payload) {
                    is Int -> {
                        val windowPosition = payload
                        val modWindowPosition = windowCount * position + windowPosition
                        val video = videoDataList[modWindowPosition]
                        holder.onBindVideoData(video, position, windowPosition)
                        if (currentPage == position) {
                            holder.play {
                                initPLayer(it)
                            }
                        }
                    }
                }
            }
            return
        }
        // An empty payload list falls back to a full bind of every slot.
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Each of the three callbacks below forwards to its registered listener and does nothing when
     * none is set.
     */
    override fun onItemSolidClick(item: TextureFrameLayout, index: Int) {
        mOnPageItemSolidClickListener?.onItemSolidClick(item, index)
    }

    override fun onPageItemClicked(videoData: Video?) {
        mOnPageEventListener?.onPageItemClicked(videoData)
    }

    override fun onPageItemSelected(holder: MultiVideoHolder, player: IVideoView2?) {
        mOnPageEventListener?.onPageItemSelected(holder, player)
    }

    /**
     * Clears the shared player pool; it is also called when the adapter is detached from its
     * RecyclerView.
     */
    fun onRelease() {
        mediaPlayerPool.clear()
    }

    fun setOnItemCountChangedListener(listener: OnItemCountChangedListener) {
        mOnItemCountChangedListener = listener
    }

    fun setOnPageEventListener(listener: OnPageEventListener) {
        mOnPageEventListener = listener
    }

    fun setOnPageItemSolidClickListener(listener: OnPageItemSolidClickListener) {
        mOnPageItemSolidClickListener = listener
    }
}
