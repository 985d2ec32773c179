/*
 * Shows search words as rounded tag chips laid out for a flexbox layout manager. ListAdapter diffs
 * submitted lists with the companion differ, which treats items with the same id as one item and
 * rebinds them only when the name changes. Clicking a chip reports the chip's displayed text, not
 * the item or its position, to the single registered listener.
 */
package com.minelia.vss.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.minelia.vss.R
import com.minelia.vss.bean.SearchWord
import com.minelia.vss.ext.ViewExt
import dagger.hilt.android.scopes.FragmentScoped
import javax.inject.Inject
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.textView

/**
 * The adapter is injected by Hilt and scoped to a fragment, so injections within one fragment
 * share this instance.
 */
@FragmentScoped
class SearchAdapter @Inject constructor() : ListAdapter<SearchWord, SearchAdapter.Vh>(differ) {

    private var mOnItemClickListener: OnItemClickListener? = null
    fun interface OnItemClickListener{
        fun onItemClick(text:String)
    }

    inner class Vh(tv: TextView) : RecyclerView.ViewHolder(tv)

    override fun onBindViewHolder(holder: Vh, position: Int) {
        (holder.itemView as TextView).text = getItem(position).name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.context.textView {
            id = View.NO_ID
            // -2 is WRAP_CONTENT, so the chip width follows the word. Flexbox layout params are
            // used because the chips are meant to be placed by a FlexboxLayoutManager.
            layoutParams = FlexboxLayoutManager.LayoutParams(-2,dp(28)).apply {
                setMargins(dp(6),dp(5),dp(6),dp(5))
            }
            setTextColor(color(R.color.gray))
            textSize = 14f
            ViewExt.corner(this, dp(14f))
            setBackgroundColor(color(R.color.tag))
            updatePadding(left = dp(18), right = dp(18))
            gravity = Gravity.CENTER_VERTICAL
            // Sends the text currently shown, which is the bound SearchWord name. A click that
            // comes before any listener is set is ignored.
            setOnClickListener {
                mOnItemClickListener?.onItemClick(text.toString())
            }
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    companion object {
        /**
         * Items are matched by id and compared by name alone. A renamed word with the same id is
         * updated in place, while a different id counts as a removal plus an insertion.
         */
        val differ = object : DiffUtil.ItemCallback<SearchWord>() {
            override fun areItemsTheSame(
                    oldItem: SearchWord, newItem: SearchWord
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                    oldItem: SearchWord, newItem: SearchWord
            ): Boolean {
                return oldItem.name == newItem.name
            }
        }
    }
}
