/*
 * Renders a mixed list of Media items in one grid. Date items become full-width header text, Album
 * items become 84dp cells with a thumbnail, a duration label and a check mark, and anything else
 * becomes a 200dp no-data row. MediaScrollAdapter asks isFullSpan so headers and empty rows take a
 * whole grid row. A tap either toggles an album in the selection (checked mode) or goes to the
 * browse listener.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Media
import com.minelia.vss.ext.ViewExt.loadImage
import com.minelia.vss.utils.TimeUtil
import splitties.dimensions.dip
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

/**
 * One page of the media library: date headers, album cells (a thumbnail, the length of a video)
 * and an Empty placeholder. In checked mode a tap selects a cell instead of opening it.
 */
class MediaLibAdapter : ListAdapter<Media, RecyclerView.ViewHolder>(Media.differ) {

    interface OnMediaBrowseListener {
        fun onMediaBrowse(view: View, media: Media.Data.Album)
    }

    private var listener: OnMediaBrowseListener? = null
    private var checkMode = false
    /**
     * Keeps insertion order. Tapping an album twice removes it, and re-adding it later moves it to
     * the end of the order.
     */
    private val selection = LinkedHashSet<Media.Data.Album>()

    /** The albums selected in checked mode, in the order they were tapped. */
    val checked: List<Media.Data.Album> get() = selection.toList()

    fun setOnMediaBrowseListener(listener: OnMediaBrowseListener) {
        this.listener = listener
    }

    /** Turns checked mode on or off; either way the selection starts empty. */
    fun setChecked(checked: Boolean) {
        checkMode = checked
        selection.clear()
        // Rebinding every row makes bind re-read checkMode, which shows or hides every check mark.
        // With an empty list itemCount is 0 and nothing is redrawn.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Every non-album type spans the full width. For example, in the 4-column grid a Date header
     * takes 4 spans and an Album takes 1.
     */
    fun isFullSpan(position: Int) = getItemViewType(position) != TYPE_ALBUM

    /**
     * The else branch covers every Media that is neither Album nor Date, so all such items render
     * as the empty row.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is Media.Data.Album -> TYPE_ALBUM
        is Media.Data.Date -> TYPE_DATE
        else -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        // Date and empty rows share one plain TextView holder. viewType alone decides height, text
        // size, alignment and the fixed no-data text, and onBindViewHolder sets text only for
        // Date.
        if (viewType != TYPE_ALBUM) {
            return object : RecyclerView.ViewHolder(ctx.textView {
                layoutParams = ViewGroup.LayoutParams(-1, if (viewType == TYPE_DATE) -2 else dip(200))
                setTextColor(Color.BLACK)
                textSize = if (viewType == TYPE_DATE) 14f else 12f
                gravity = if (viewType == TYPE_DATE) Gravity.START else Gravity.CENTER
                setPadding(dip(4), dip(12), dip(4), dip(8))
                if (viewType == TYPE_EMPTY) setText(R.string.no_data)
            }) {}
        }
        return AlbumHolder(FrameLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(-1, dip(84))
            setPadding(dip(1), dip(1), dip(1), dip(1))
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Media.Data.Date -> (holder.itemView as TextView).text = TimeUtil.format(item.time)
            is Media.Data.Album -> (holder as AlbumHolder).bind(item)
            else -> Unit
        }
    }

    inner class AlbumHolder(root: FrameLayout) : RecyclerView.ViewHolder(root) {
        private val image: ImageView = root.context.imageView { scaleType = ImageView.ScaleType.CENTER_CROP }
        private val duration: TextView = root.context.textView {
            setTextColor(Color.WHITE)
            textSize = 10f
            setShadowLayer(2f, 0f, 0f, Color.BLACK)
        }
        private val check: ImageView = root.context.imageView { setImageResource(R.drawable.select_check) }

        init {
            root.addView(image, FrameLayout.LayoutParams(-1, -1))
            root.addView(duration, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END).apply {
                setMargins(0, 0, root.dip(4), root.dip(2))
            })
            root.addView(check, FrameLayout.LayoutParams(root.dip(18), root.dip(18), Gravity.TOP or Gravity.END).apply {
                setMargins(0, root.dip(4), root.dip(4), 0)
            })
            root.setOnClickListener { view ->
                val media = getItem(bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return@setOnClickListener)
                        as? Media.Data.Album ?: return@setOnClickListener
                if (checkMode) {
                    // remove returns false when the album was not selected, and then it is added,
                    // so each tap flips its membership.
                    if (!selection.remove(media)) selection.add(media)
                    check.isSelected = media in selection
                } else {
                    listener?.onMediaBrowse(view, media)
                }
            }
        }

        /**
         * Runs on every rebind, so check visibility and state follow the adapter's current mode
         * and selection. For example, a duration of 65000 is divided down to 65 before formatting,
         * while a non-numeric value leaves the label empty.
         */
        fun bind(media: Media.Data.Album) {
            image.loadImage(media.file)
            // The duration is in milliseconds; it is unset for images and unreadable videos.
            duration.text = media.duration?.toLongOrNull()?.let { TimeUtil.getDateToString(it / 1000) } ?: ""
            check.visibility = if (checkMode) View.VISIBLE else View.GONE
            check.isSelected = media in selection
        }
    }

    companion object {
        private const val TYPE_EMPTY = 0
        private const val TYPE_DATE = 1
        private const val TYPE_ALBUM = 2
    }
}
