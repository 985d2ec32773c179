package com.minelia.vss.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.minelia.vss.R
import com.minelia.vss.bean.Equipment
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.FileUtil
import splitties.dimensions.dip
import splitties.resources.colorSL
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import java.io.File

/**
 * Channel cells inside an NVR's grid cell on the Home tab: cover picture, name and online state.
 */
class HomeChildAdapter(private val callback: OnItemLoadPictureCallback) :
    ListAdapter<Equipment, HomeChildAdapter.Vh>(HomeAdapter.differ) {

    private var mOnItemClickListener: OnItemClickListener<Equipment>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<Equipment>) {
        mOnItemClickListener = listener
    }

    /**
     * 10 is the view type HomeAdapter's shared pool keeps spare views for.
     */
    override fun getItemViewType(position: Int): Int = 10

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(FrameLayout(parent.context))

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val device = getItem(position)
        holder.tvName.text = device.name ?: device.product
        holder.tvState.isEnabled = device.isOnline
        holder.tvState.text =
            holder.root.context.getString(if (device.isOnline) R.string.online else R.string.offline)
        val file = File(FileUtil.getCoverFileDir(holder.root.context), FileUtil.getCoverFileName(device.equipmentId))
        Glide.with(holder.cover.context).load(file).signature(ObjectKey(file.lastModified())).into(holder.cover)
        // Same rule as the single cell: refresh a cover older than five minutes.
        if (device.isOnline && System.currentTimeMillis() - file.lastModified() > 300000L) {
            callback.onItemLoadPicture(device, file.absolutePath)
        }
    }

    private fun onItemClick(index: Int, v: View) {
        if (index >= 0) mOnItemClickListener?.onItemClick(getItem(index), index, v)
    }

    /**
     * Not inner: HomeAdapter shares one pool between all grids, so a holder may come back under
     * another HomeChildAdapter and clicks go to the adapter it is bound to now.
     */
    class Vh(val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val cover: ImageView = root.imageView {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.CENTER_CROP
            corner(dip(2))
        }
        val tvName = root.textView {
            textSize = 12f
            setTextColor(Color.WHITE)
            setBackgroundColor(0x66000000)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dip(6), 0, dip(6), 0)
        }
        val tvState = root.textView {
            textSize = 10f
            setTextColor(colorSL(R.color.select_state))
            setPadding(0, dip(5), dip(5), 0)
        }

        init {
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, root.dip(90))
            root.addView(cover, FrameLayout.LayoutParams(-1, -1))
            root.addView(tvName, FrameLayout.LayoutParams(-1, root.dip(24), Gravity.BOTTOM))
            root.addView(tvState, FrameLayout.LayoutParams(-2, -2, Gravity.END))
            root.setOnClickListener { v ->
                (bindingAdapter as? HomeChildAdapter)?.onItemClick(bindingAdapterPosition, v)
            }
        }
    }
}
