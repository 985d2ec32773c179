/*
 * Lists devices as rows that show a 32dp image beside a name, taken from a map of name to image
 * address passed to submit. Vh builds each row's horizontal LinearLayout in code. onBindViewHolder
 * takes the position-th key and value in the map's iteration order, so rows follow the map's own
 * ordering. Each call to submit replaces the whole map and redraws every row.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.loadImage
import splitties.dimensions.dip
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

class ShareDevicesAdapter : RecyclerView.Adapter<ShareDevicesAdapter.Vh>() {

    inner class Vh(val root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val cover: ImageView
        val tvName: TextView

        init {
            cover = root.context.imageView()
            tvName = root.context.textView {
                textSize = 12f
                setTextColor(0xFF000000.toInt())
            }

            root.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            root.setPadding(root.paddingLeft, root.dip(4), root.paddingRight, root.dip(4))
            root.gravity = Gravity.CENTER_VERTICAL

            // The image is always a fixed 32dp square, and the name sits 10dp after it.
            root.addView(cover, LinearLayout.LayoutParams(root.dip(32), root.dip(32)))
            root.addView(tvName, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                marginStart = root.dip(10)
            })
        }
    }

    /**
     * Keys are display names, which may be null, and values are image addresses. The field is null
     * until submit is first called, which gives zero rows.
     */
    private var mData: Map<out String?, String>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun submit(map: Map<out String?, String>) {
        mData = map
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(LinearLayout(parent.context))
    }

    override fun getItemCount(): Int = mData?.size ?: 0

    override fun onBindViewHolder(holder: Vh, position: Int) {
        // Because keys is a set rather than a list, elementAtOrNull walks it from the start on
        // each bind, so the cost grows with the position.
        holder.tvName.text = mData?.keys?.elementAtOrNull(position)

        val imageUrl = mData?.values?.elementAtOrNull(position)

        // Non-https addresses are upgraded to https before loading
        if (imageUrl != null && !imageUrl.startsWith("https")) {
            holder.cover.loadImage(imageUrl.replace("http", "https"))
        } else {
            // Null addresses and addresses already starting with https reach this branch, which
            // also passes no_data. The upgraded branch above does not pass it.
            holder.cover.loadImage(imageUrl, R.drawable.no_data)
        }
    }
}
