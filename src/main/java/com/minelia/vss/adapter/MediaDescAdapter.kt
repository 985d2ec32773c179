package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Media
import com.minelia.vss.ext.ViewExt.loadImage

/**
 * The pages of one media item each: the picture (or a video's first frame). The one video player
 * moves into the page that plays, behind the picture until its first frame shows.
 */
class MediaDescAdapter : ListAdapter<Media.Data.Album, MediaDescAdapter.Vh>(Media.differ2) {

    class Vh(val frame: FrameLayout, val image: ImageView) : RecyclerView.ViewHolder(frame)

    private var recyclerView: RecyclerView? = null
    private var pending: Triple<Int, View, () -> Unit>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Puts the player (with the frame that holds it) into the page at [position], then runs
     * [onAttached]; a page not laid out yet takes it when it is bound.
     */
    fun setVideoView(position: Int, videoView: View, onAttached: () -> Unit) {
        pending = Triple(position, (videoView.parent as? View) ?: videoView, onAttached)
        (recyclerView?.findViewHolderForAdapterPosition(position) as? Vh)?.let { attach(it, position) }
    }

    private fun attach(holder: Vh, position: Int) {
        val (target, view, onAttached) = pending ?: return
        if (target != position) return
        pending = null
        if (view.parent !== holder.frame) {
            (view.parent as? ViewGroup)?.removeView(view)
            holder.frame.addView(view, 0, FrameLayout.LayoutParams(-1, -1))
        }
        onAttached()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        val frame = FrameLayout(parent.context).apply {
            // ViewPager2 requires pages that fill it.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            addView(image, FrameLayout.LayoutParams(-1, -1))
        }
        return Vh(frame, image)
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.image.loadImage(getItem(position).file)
        // A recycled page gives the player back; it returns only through setVideoView.
        (0 until holder.frame.childCount).map(holder.frame::getChildAt).filter { it !== holder.image }
            .forEach(holder.frame::removeView)
        attach(holder, position)
    }
}
