/*
 * Shows one row per linked device, each with its name and a selectable check image, and reports
 * taps through a listener. States live in an ArrayMap from device to an int flag, seeded with 0
 * for each capability's channel. Rows are read by map index through keyAt/valueAt, so the order of
 * rows follows the map's key order rather than the order of mData. notifyItemState updates only
 * devices already in the map, then posts a CHANGED_OPEN rebind of every row. A tap does not change
 * the image itself; the shown state changes only after notifyItemState.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.DeviceDesc
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.LinkageState
import java.lang.ref.WeakReference
import splitties.resources.drawable
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.imageResource
import splitties.views.setCompoundDrawables

/**
 * desc: 关联摄像机
 * @ClassName DeviceChildrenLinkageAdapter
 */
class DeviceChildrenLinkageAdapter(
    private val devices: List<FeiyanDevice>,
    private val mData: List<DeviceDesc.LinkageCap>
) : RecyclerView.Adapter<DeviceChildrenLinkageAdapter.Vh>() {

    companion object {
        const val CHANGED_OPEN = "open"
    }

    /**
     * Channels are 1-based, so channel 1 maps to devices[0]. An out-of-range channel gives a null
     * key. Capabilities that share a device, or that all have a null key, collapse into one entry,
     * so the row count can be below mData.size.
     */
    private val openStates: ArrayMap<FeiyanDevice?, Int> = ArrayMap<FeiyanDevice?, Int>(
        mData.size
    ).also { openStates ->
        for (cap in mData) {
            val pair = devices.getOrNull(cap.channel - 1) to 0
            openStates[pair.first] = pair.second
        }
    }

    fun notifyItemState(data: List<LinkageState>) {
        for (state in data) {
            // State for a device that is not already a key is dropped. An out-of-range channel
            // updates the null row if one exists.
            val pair = devices.getOrNull(state.channel - 1) to state.enable
            if (openStates.containsKey(pair.first)) openStates[pair.first] = pair.second
        }
        // 更新 item
        rvRef?.get()?.post {
            // Every row is rebound because any number of entries may have changed.
            notifyItemRangeChanged(0, itemCount, CHANGED_OPEN)
        }
    }

    private var rvRef: WeakReference<RecyclerView>? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.context.frameLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        })
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        // Position indexes the map directly, which relies on itemCount being the map size.
        val device = openStates.keyAt(position)
        holder.device = device
        holder.name.text = device?.name ?: "IPC-$position"
        // Only a value of 1 counts as selected; any other value shows the row as unselected.
        holder.switch.isSelected = openStates.valueAt(position) == 1
    }

    /**
     * A CHANGED_OPEN payload refreshes just the selection from the current map value. An empty
     * payload list falls back to a full bind.
     */
    override fun onBindViewHolder(holder: Vh, position: Int, payloads: List<Any?>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            when (payloads[0]) {
                CHANGED_OPEN -> {
                    holder.switch.isSelected = openStates.valueAt(position) == 1
                }
                else -> {}
            }
        }
    }

    override fun getItemCount(): Int {
        return openStates.size
    }

    inner class Vh(root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val name: TextView = root.textView {
            textSize = 14f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER_VERTICAL
            drawable(R.drawable.ic_device_child)?.let {
                // 16dp 图标
                val size = (16 * context.resources.displayMetrics.density).toInt()
                it.setBounds(0, 0, size, size)
                setCompoundDrawables(start = it)
            }
        }.also {
            root.addView(it, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            })
        }

        val switch: ImageView = root.imageView {
            imageResource = R.drawable.select_check
            setOnClickListener {
                // Sends the opposite of the shown state without toggling it, so the image waits
                // for notifyItemState.
                val select = !it.isSelected
                // Rows whose channel had no device send nothing.
                device?.let { d -> mOnStateListener?.onSendState(bindingAdapterPosition, d, select) }
            }
        }.also {
            root.addView(it, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END
            })
        }

        var device: FeiyanDevice? = null
    }

    private var mOnStateListener: OnStateListener? = null

    fun setOnStateListener(listener: OnStateListener) {
        mOnStateListener = listener
    }


    fun interface OnStateListener {
        fun onSendState(position: Int, device: FeiyanDevice, state: Boolean)
    }

}
