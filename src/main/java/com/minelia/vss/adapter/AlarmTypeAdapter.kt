/*
 * Lists event types as rounded 32dp labels and keeps one of them selected, shown blue with white
 * text while the others are border-colored with black text. submit replaces the data and finds the
 * starting selection by event type. A tap moves the selection, recolors the tapped label at once
 * and sends a CHANGED_SELECTED payload to the previous label so that only its colors are redone.
 * getSelectedItem reads the chosen event type from the same selected index.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.EventType
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dp
import splitties.init.appCtx
import splitties.resources.color
import splitties.views.dsl.core.textView
import splitties.views.textColor

class AlarmTypeAdapter : RecyclerView.Adapter<AlarmTypeAdapter.AlarmTypeVh>() {

    private var mData: List<EventType>? = null
    /**
     * This flag is passed to getTitle when binding, and changing it on its own triggers no
     * refresh.
     */
    var isChina = false

    /**
     * This is an index into mData, and -1 means nothing is selected.
     */
    private var selected = -1

    @SuppressLint("NotifyDataSetChanged")
    fun submit(data: List<EventType>, type: Int) {
        mData = data
        // indexOfFirst gives -1 when no entry has this event type, so nothing is highlighted. For
        // example, types 1, 4 and 7 with type 4 select index 1.
        selected = data.indexOfFirst { it.eventType == type }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmTypeVh {
        val v = parent.context.textView {
            layoutParams = ViewGroup.LayoutParams(-1, dp(32))
            with(ViewExt) { corner(dp(6f)) }
            gravity = Gravity.CENTER
            textSize = 12f
            textColor = Color.WHITE

        }
        return AlarmTypeVh(v)
    }

    inner class AlarmTypeVh(val tv: TextView) : RecyclerView.ViewHolder(tv) {
        init {
            tv.setOnClickListener {
                val position = bindingAdapterPosition
                // Tapping the label that is already selected changes nothing.
                if (position == selected) return@setOnClickListener
                tv.setBackgroundColor(appCtx.color(R.color.blue))
                tv.textColor = Color.WHITE
                val select = selected
                selected = position
                // Only the old index is range-checked and notified, because the tapped label was
                // already recolored directly above.
                if (select >= 0 && select < mData!!.size) notifyItemChanged(select, CHANGED_SELECTED)
            }
        }
    }

    override fun onBindViewHolder(holder: AlarmTypeVh, position: Int) {
        holder.tv.text = mData?.getOrNull(position)?.getTitle(isChina)
        if (selected == position) {
            holder.tv.setBackgroundColor(appCtx.color(R.color.blue))
            holder.tv.setTextColor(Color.WHITE)
        }  else {
            holder.tv.setBackgroundColor(appCtx.color(R.color.border))
            holder.tv.setTextColor(Color.BLACK)
        }
    }

    override fun onBindViewHolder(
        holder: AlarmTypeVh,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payload means a full rebind, which the base class routes to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) return super.onBindViewHolder(holder, position, payloads)
        if (payloads[0] == CHANGED_SELECTED) {
            if (selected == position) {
                holder.tv.setBackgroundColor(appCtx.color(R.color.blue))
                holder.tv.setTextColor(Color.WHITE)
            } else {
                holder.tv.setBackgroundColor(appCtx.color(R.color.border))
                holder.tv.setTextColor(Color.BLACK)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    fun getSelectedItem(): Int? {
        // The result is null when no data was submitted or when selected is out of range, such as
        // -1.
        return mData?.getOrNull(selected)?.eventType
    }

    companion object {
        const val CHANGED_SELECTED = "selected"
    }

}
