/*
 * Shows image files as fixed 64dp square thumbnails with 5dp rounded corners. A tap on any cell
 * opens the media library screen rather than the tapped file. Diffing through differ lets a newly
 * submitted list redraw only the cells that changed.
 */
package com.minelia.vss.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.action.MediaLibFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.ext.ViewExt.loadRoundImage
import splitties.dimensions.dip
import java.io.File

/**
 * The row of recent media thumbnails on the Me tab; a tap opens the media library.
 */
class MediaAdapter : ListAdapter<File, MediaAdapter.Vh>(differ) {

    class Vh(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh =
        Vh(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(dip(64), dip(64))
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener { NavHostActivity.start(it.context, MediaLibFragment::class.java, false) }
        })

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.image.loadRoundImage(getItem(position), holder.image.dip(5))
    }

    companion object {
        val differ = object : DiffUtil.ItemCallback<File>() {
            override fun areItemsTheSame(oldItem: File, newItem: File) = oldItem == newItem
            // A file at the same path counts as changed when its modification time differs, so an
            // overwritten file reloads its thumbnail. A file that no longer exists reports 0 from
            // lastModified.
            override fun areContentsTheSame(oldItem: File, newItem: File) = oldItem.lastModified() == newItem.lastModified()
        }
    }
}
