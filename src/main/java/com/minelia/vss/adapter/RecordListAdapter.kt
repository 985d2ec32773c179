/*
 * Shows a mixed list of Record entries: hour headers, recording thumbnails with their durations,
 * and other entries in a separate holder. mData is the backing list and is changed in place.
 * append adds entries at the end, and submit replaces the contents after a diff. nextKey exposes
 * the last recording's end time for loading the next page. Taps on recordings go to the listener
 * with the item and its position, and lightMode chooses the header text colour.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Record
import com.minelia.vss.ext.corner
import com.minelia.vss.ext.loadImage
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.TimeUtil
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import java.io.File

/**
 * mData is changed directly by append and submit, so a caller holding the same list sees those
 * changes.
 */
class RecordListAdapter(
    val lightMode: Boolean,
    val mData: MutableList<Record>,
    val listener: OnItemClickListener<Record.Data.RecordItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View types used here are -2 for a recording, -4 for an hour header and -3 for any other
         * Record.
         */
        const val ITEM_VIEW_TYPE_HEAD = -4
    }

    fun append(data: List<Record>) {
        // The old count is read before addAll, so the inserted range starts at the old end; with
        // 10 rows and 5 new ones this calls notifyItemRangeInserted(10, 5).
        val itemCount = getItemCount()
        mData.addAll(data)
        notifyItemRangeInserted(itemCount, data.size)
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < mData.size) {
            val data = mData[position]
            return when {
                data is Record.Data.RecordItem -> -2
                data is Record.Data.Date -> ITEM_VIEW_TYPE_HEAD
                else -> -3
            }
        }
        return position
    }

    /**
     * Gives the last entry's endTime only when that entry is a recording; an empty list, or a
     * header or other entry at the end, gives null.
     */
    val nextKey: Int? get() {
        if (mData.isEmpty()) {
            return null
        }
        return when (val data = mData[mData.size - 1]) {
            is Record.Data.RecordItem -> {
                data.info.endTime
            }
            else -> null
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mData[position]
        when (holder) {
            is RecordViewHolder -> {
                if (data is Record.Data.RecordItem) {
                    holder.data = data
                    // Without an equipmentId the placeholder is shown. Otherwise the cover file is
                    // looked up in the FileUtil cover directory under a name derived from
                    // equipmentId, with no_data passed as the fallback.
                    if (data.equipmentId == null) {
                        holder.mThumbnail.setImageResource(R.drawable.no_data)
                    } else {
                        val dir = FileUtil.getCoverFileDir(holder.itemView.context)
                        val filename = FileUtil.getCoverFileName(data.equipmentId)
                        val thumb = File(dir, filename)
                        holder.mThumbnail.loadImage(
                            thumb.absolutePath,
                            R.drawable.no_data,
                        )
                    }
                    // With beginTime 3000 and endTime 3600, the value 600 goes to
                    // TimeUtil.getDateToString.
                    val duration = data.info.endTime - data.info.beginTime
                    holder.mDuration.text =
                        TimeUtil.getDateToString(duration)
                }
            }
            is DateViewHolder -> {
                if (data is Record.Data.Date) {
                    // Hours below 10 get a leading zero, so 7 shows as 07:00 and 15 as 15:00.
                    holder.tvTime.text = if (data.time < 10) {
                        String.format("0%s:00", data.time)
                    } else {
                        String.format("%s:00", data.time)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than -4 and -3, including -2, gets a RecordViewHolder.
        val viewHolder = when (viewType) {
            ITEM_VIEW_TYPE_HEAD -> DateViewHolder(
                parent.context.textView()
            )
            -3 -> {
                // These rows get an extra 28dp of end padding.
                CustomViewHolder2.from(parent).also {
                    it.itemView.setPaddingRelative(
                        it.itemView.paddingStart,
                        it.itemView.paddingTop,
                        (28 * it.itemView.context.resources.displayMetrics.density).toInt(),
                        it.itemView.paddingBottom
                    )
                }
            }
            else -> RecordViewHolder(parent.context.frameLayout())
        }
        return viewHolder
    }

    fun submit(data: List<Record>) {
        // List equality compares elements, so a list equal to the current one skips the diff
        // entirely.
        if (this.mData == data) {
            return
        }

        // The diff must be calculated before mData is cleared, because the callback reads the old
        // list from mData.
        differ.setNewList(data)
        val result = DiffUtil.calculateDiff(differ)

        this.mData.clear()
        this.mData += data
        // areContentsTheSame always returns true, so only inserts, removals and moves are
        // dispatched; kept items with the same id are not rebound.
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = mData.size

    inner class RecordViewHolder(val root: FrameLayout) : RecyclerView.ViewHolder(root) {

        /**
         * Set on bind and read by the click listener; clicks before the first bind are ignored.
         */
        var data: Record.Data.RecordItem? = null

        val mThumbnail = root.context.imageView().apply {
            scaleType = ImageView.ScaleType.FIT_XY
        }

        val mDuration = root.context.textView().apply {
            setBackgroundColor(Color.parseColor("#4d000000"))
            textSize = 12f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_VERTICAL
            setPaddingRelative(
                (8 * context.resources.displayMetrics.density).toInt(),
                paddingTop,
                paddingEnd,
                paddingBottom
            )
        }

        /**
         * The card is 86dp tall with corners rounded by 6dp; at density 3.0 that is 258px tall
         * with an 18px radius.
         */
        init {
            root.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (86 * root.context.resources.displayMetrics.density).toInt()
                )
            root.corner(root.context.resources.displayMetrics.density * 6f)

            root.addView(
                mThumbnail, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ).also {
                    it.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                }
            )

            // Added after the thumbnail, so this 24dp strip is drawn over its bottom edge.
            root.addView(
                mDuration, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (24 * root.context.resources.displayMetrics.density).toInt()
                ).also {
                    it.gravity = Gravity.BOTTOM
                }
            )

            root.setOnClickListener {
                val data = this.data ?: return@setOnClickListener
                listener.onItemClick(data, absoluteAdapterPosition, it)
            }
        }
    }


    /**
     * One callback is reused for every submit, and it holds only the latest new list.
     */
    private val differ = RecordDifferCallback()

    inner class DateViewHolder(val tvTime: TextView) : RecyclerView.ViewHolder(tvTime) {
        init {
            tvTime.apply {
                textSize = 14f
                // Header text is white when lightMode is true and black otherwise.
                if (lightMode) {
                    setTextColor(Color.WHITE)
                } else {
                    setTextColor(Color.BLACK)
                }
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (24 * context.resources.displayMetrics.density).toInt()
                )
            }
        }
    }

    inner class RecordDifferCallback : DiffUtil.Callback(){

        /**
         * Null until setNewList is called; while it is null, the new list size is 0.
         */
        private var mNewList: List<Record>? = null

        fun setNewList(newList: List<Record>){
            this.mNewList = newList
        }

        override fun getOldListSize(): Int {
            return mData.size
        }

        override fun getNewListSize(): Int {
            return mNewList?.size ?: 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items are matched by id alone; if mNewList is null, the old id is compared with
            // null.
            return mData[oldItemPosition].id == mNewList?.get(newItemPosition)?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }
    }
}
