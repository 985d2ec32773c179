/*
 * Shows a list of devices as rows, each with its name, a small icon and a switch, and reports
 * switch flips made by the user through a listener. On/off states live in a map keyed by equipment
 * id, which stays null until the first notifyItemState call. That call stores the new state, then
 * posts a partial rebind tagged CHANGED_OPEN to the attached RecyclerView, so only the switch of
 * that row is refreshed. The RecyclerView is captured in onAttachedToRecyclerView, so a state sent
 * before attachment is stored but no rebind is posted for it.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.FeiyanDevice
import java.lang.ref.WeakReference
import splitties.resources.drawable
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.setCompoundDrawables

/**
 * 摄像机设备列表
 * @ClassName DeviceChildrenAdapter
 */
class DeviceChildrenAdapter(
    private val mData: List<FeiyanDevice>
) : RecyclerView.Adapter<DeviceChildrenAdapter.Vh>() {

    companion object {
        const val CHANGED_OPEN = "open"
    }

    /**
     * Keyed by equipmentId; a null map or a missing id shows the switch as off.
     */
    private var openStates: MutableMap<String, Boolean>? = null

    /**
     * A later pair for the same id overwrites the earlier value.
     */
    fun notifyItemState(newPair: Pair<String, Boolean>) {
        val states = openStates
        if (states == null) {
            openStates = mutableMapOf(newPair)
        } else {
            states[newPair.first] = newPair.second
        }
        // 更新 item
        rvRef?.get()?.post {
            // Only the first device with a matching id is refreshed. An unknown id gives -1, and
            // nothing is rebound.
            val itemIndex = mData.indexOfFirst { newPair.first == it.equipmentId }
            if (itemIndex >= 0) {
                notifyItemChanged(itemIndex, CHANGED_OPEN)
            }
        }
    }

    /**
     * Held weakly, so the adapter does not keep the RecyclerView reachable.
     */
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
        val data = mData[position]
        holder.device = data
        // An unnamed device shows a label built from its position, e.g. the third row shows IPC-2.
        holder.name.text = data.name ?: "IPC-$position"
        holder.switch.isChecked = openStates?.get(data.equipmentId) ?: false
    }

    /**
     * An empty payload list falls back to a full bind through the base class. A CHANGED_OPEN
     * payload resets only the switch and leaves the name and device as they are. Only the first
     * payload is examined.
     */
    override fun onBindViewHolder(holder: Vh, position: Int, payloads: List<Any?>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            when (payloads[0]) {
                CHANGED_OPEN -> {
                    val item = mData[position]
                    holder.switch.isChecked = openStates?.get(item.equipmentId) ?: false
                }
                else -> {}
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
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

        val switch: SwitchCompat = root.view(::SwitchCompat) {
            setTrackResource(R.drawable.select_track)
            setThumbResource(R.drawable.ic_switch_thumb)
            setOnCheckedChangeListener { button, isChecked ->
                if (device != null && button.isPressed) {
                    mOnStateListener?.onSendState(bindingAdapterPosition, device!!, isChecked)
                }
            }
        }.also {
            root.addView(it, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END
            })
        }

        /**
         * Assigned on each full bind and read by the switch listener.
         */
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
