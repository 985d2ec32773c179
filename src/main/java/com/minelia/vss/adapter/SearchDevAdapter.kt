/*
 * Keeps a growing list of devices found on the network and shows each one as an 80dp row with its
 * IP at the top, model in the middle and serial number at the bottom, plus an arrow icon at the
 * end. Text fields of each DEVICE_NET_INFO_EX are turned into strings through
 * NetSDKIotApi.toString. Callers add rows with insert and can first use contain to see whether an
 * IP is already listed, because insert itself does not check for duplicates. clean removes all
 * rows. A row click sends the item, its position and the clicked view to the registered listener.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import com.company.NetSDK.DEVICE_NET_INFO_EX
import com.minelia.vss.R
import com.minelia.vss.remote.iot.NetSDKIotApi
import splitties.dimensions.dp
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

class SearchDevAdapter: RecyclerView.Adapter<SearchDevAdapter.Vh>() {
    private val mData = mutableListOf<DEVICE_NET_INFO_EX>()

    /**
     * The count is captured before clearing, because itemCount reads mData.size and would already
     * be 0 afterwards. With 3 rows this notifies removal of the range (0, 3).
     */
    fun clean() {
        val c = itemCount
        mData.clear()
        notifyItemRangeRemoved(0, c)
    }

    /**
     * Linear scan that converts each stored szIP and compares it with the given string.
     */
    fun contain(ip:String):Boolean {
        return mData.any { NetSDKIotApi.toString(it.szIP) == ip }
    }

    /**
     * The new item's position is the old size: with 2 rows the new one is at index 2.
     */
    fun insert(item: DEVICE_NET_INFO_EX) {
        val c = itemCount
        mData.add(item)
        notifyItemInserted(c)
    }

    inner class Vh(root:FrameLayout): RecyclerView.ViewHolder(root) {
        val ip: TextView = root.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
        }.also { tv ->
            root.addView(tv, FrameLayout.LayoutParams(-2,-2).apply {
                gravity = Gravity.TOP or Gravity.START
            })
        }

        val model: TextView = root.textView{
            textSize = 12f
            setTextColor(Color.parseColor("#666666"))
        }.also { tv ->
            root.addView(tv, FrameLayout.LayoutParams(-2,-2).apply {
                gravity = Gravity.CENTER or Gravity.START
            })
        }

        val sn: TextView = root.textView {
            textSize = 12f
            setTextColor(Color.parseColor("#666666"))
        }.also { tv -> root.addView(tv, FrameLayout.LayoutParams(-2,-2).apply {
            gravity = Gravity.BOTTOM or Gravity.START
        }) }

        init {
            root.imageView {
                setImageResource(R.drawable.ic_enter)
            }.also { iv->
                root.addView(iv, FrameLayout.LayoutParams(-2,-2).apply {
                gravity = Gravity.CENTER or Gravity.END
            })
            }
            root.setOnClickListener {
                // The position can be NO_POSITION during a layout change, or past the end if clean
                // ran before the list relaid out. Both cases drop the click instead of indexing
                // out of range.
                val p = absoluteAdapterPosition
                if (p == RecyclerView.NO_POSITION || p >= mData.size) return@setOnClickListener
                onItemClickListener?.let { l ->
                    val item = mData[p]
                    l.onItemClick(item, p, it)
                }
            }
        }
    }

    private var onItemClickListener: OnItemClickListener<DEVICE_NET_INFO_EX>? = null

    /**
     * The row is 80dp tall with 10dp top and bottom padding, inside which the three gravity-placed
     * text views sit.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.context.frameLayout {
            id = View.NO_ID
            layoutParams = ViewGroup.LayoutParams(-1,dp(80))
            updatePadding(top = dp(10), bottom = dp(10))
        })
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val item = mData[position]
        holder.ip.text = NetSDKIotApi.toString(item.szIP)
        // The resource pattern for the model line is filled with the converted szNewDetailType,
        // and the serial line below does the same with szSerialNo.
        holder.model.text = String.format(holder.itemView.context.resources.getString(R.string.search_dev_model),NetSDKIotApi.toString(item.szNewDetailType))
        holder.sn.text = String.format(holder.itemView.context.resources.getString(R.string.search_dev_sn),NetSDKIotApi.toString(item.szSerialNo))

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener<DEVICE_NET_INFO_EX>) {
        onItemClickListener = listener
    }
}
