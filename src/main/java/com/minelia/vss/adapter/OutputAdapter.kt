/*
 * Shows one row per AlarmState, with a title built from its Channel and a switch showing its
 * State. A user toggle becomes a SetAlarmOutPutSwitch that goes, with the row position, to the one
 * registered OnItemCheckedListener. The adapter never changes its own AlarmState data after a
 * toggle. If the caller's request fails, it calls setSwitchFailed with that position, which sends
 * a CHANGED_FAILED payload to flip the switch back without a full rebind.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.minelia.vss.R
import com.minelia.vss.bean.AlarmState
import com.minelia.vss.bean.SetAlarmOutPutSwitch
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapCtxIfNeeded

class OutputAdapter : ListAdapter<AlarmState, OutputAdapter.Vh>(differ) {

    companion object {
        /**
         * Rows are matched by Channel and compared only on State, so an item whose other fields
         * change while State stays the same is not rebound.
         */
        val differ = object : DiffUtil.ItemCallback<AlarmState>() {
            override fun areItemsTheSame(oldItem: AlarmState, newItem: AlarmState): Boolean {
                return oldItem.Channel == newItem.Channel
            }

            override fun areContentsTheSame(oldItem: AlarmState, newItem: AlarmState): Boolean {
                return oldItem.State == newItem.State
            }
        }

        /**
         * Payload marker sent by setSwitchFailed and matched in the payload bind; it only has to
         * equal itself.
         */
        const val CHANGED_FAILED = "switch"
    }

    /**
     * Null until setOnItemCheckedListener is called; toggles made before then are dropped.
     */
    private var mOnItemCheckedListener: OnItemCheckedListener? = null

    inner class Vh(root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val tvTitle: TextView = root.context.textView().apply {
            textSize = 14f
            setTextColor(Color.BLACK)
        }

        val switch = SwitchCompat(root.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setTrackResource(R.drawable.ic_switch_track)
            setThumbResource(R.drawable.ic_switch_thumb2)
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                // currentData is null until the first bind, so a toggle before that is ignored.
                if (currentData == null) return@setOnCheckedChangeListener
                // This can be RecyclerView.NO_POSITION (-1) while the row is being removed; it is
                // passed on unchanged.
                val pos = bindingAdapterPosition
                val channel = currentData!!.Channel
                // Checked maps to 1 and unchecked to 0, so turning channel 3 on sends
                // SetAlarmOutPutSwitch(1, 3).
                val state = SetAlarmOutPutSwitch(if (isChecked) 1 else 0, channel)

                mOnItemCheckedListener?.onItemChecked(pos, state)
            }
        }

        /**
         * Set on every bind, so a recycled holder reports the channel of the item it currently
         * shows.
         */
        var currentData : AlarmState? = null

        init {
            // The row is 48dp tall with 18dp side padding; at density 2.0 that is 96px tall with
            // 36px padding.
            root.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (48 * root.context.resources.displayMetrics.density).toInt()
            )
            //左右内边距
            val padding = (18 * root.context.resources.displayMetrics.density).toInt()
            root.setPadding(padding,root.paddingTop,padding,root.paddingBottom)

            //标题
            root.addView(tvTitle, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            })

            // add switch
            root.addView(switch, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            })

            //close
            root.addView(root.context.textView().apply {
                textSize = 12f
                setTextColor(Color.BLACK)
                setText(R.string.close)
                gravity = Gravity.CENTER

            }, FrameLayout.LayoutParams(
                (60 * root.context.resources.displayMetrics.density).toInt(),
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also {
                it.gravity = Gravity.END
                it.marginEnd = (60 * root.context.resources.displayMetrics.density).toInt()
            })

            //open
            root.addView(root.context.textView().apply {
                textSize = 12f
                setTextColor(Color.BLACK)
                setText(R.string.open)
                gravity = Gravity.CENTER

            }, FrameLayout.LayoutParams(
                (60 * root.context.resources.displayMetrics.density).toInt(),
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also {
                it.gravity = Gravity.END
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        // Each holder gets a new FrameLayout; Vh sets its size and adds all of its children.
        return Vh(parent.context.frameLayout())
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val item = getItem(position)
        holder.currentData = item
        // The string and the number are joined with no separator, so channel 2 shows the
        // circuit_changer text followed directly by 2.
        holder.tvTitle.text = String.format(
            "%s%d",
            holder.tvTitle.context.resources.getString(R.string.circuit_changer),
            item.Channel
        )
        holder.switch.isChecked = item.State
    }

    override fun onBindViewHolder(holder: Vh, position: Int, payloads: MutableList<Any>) {
        // With no payload, this falls through to the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (item in payloads) {
                when (item) {
                    CHANGED_FAILED -> {
                        // This inverts whatever the switch shows now, so each CHANGED_FAILED
                        // payload flips it once more; the AlarmState is not touched.
                        holder.switch.isChecked = !holder.switch.isChecked
                    }
                }
            }
        }
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.mOnItemCheckedListener = listener
    }

    /**
     * Pass the position reported by onItemChecked so the same row is flipped back.
     */
    fun setSwitchFailed(position: Int) {
        notifyItemChanged(position, CHANGED_FAILED)
    }


    fun interface OnItemCheckedListener {
        fun onItemChecked(position: Int, state: SetAlarmOutPutSwitch)
    }
}
