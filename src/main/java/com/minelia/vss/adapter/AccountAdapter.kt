/*
 * Shows a list of accounts as rows built in code and reports taps through one listener. The
 * ListAdapter diffs submitted lists with differ, which uses the account string as the key, and
 * binding only writes that string into the row's text view. Each row is a 40dp frame with a 1dp
 * gray line along its top. Vh adds the text view and two handlers: a row click passes the account
 * string to onItemClick, while a touch released near the trailing edge passes the whole Account to
 * onItemDelete.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Account
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.horizontalPadding
import splitties.views.textColor

class AccountAdapter : ListAdapter<Account, AccountAdapter.Vh>(differ) {

    interface OnItemClickListener {
        fun onItemClick(account: String)
        fun onItemDelete(account: Account)
    }

    /**
     * This stays null until setOnItemClickListener is called, and both handlers use a safe call,
     * so taps before that do nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.tv.text = getItem(position).account
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        val view = parent.context.frameLayout {
            // -1 is MATCH_PARENT for the width, and the row height is fixed at 40dp.
            layoutParams = ViewGroup.LayoutParams(-1, dp(40))

            add(frameLayout {
                backgroundColor = color(R.color.button_gray)
            }, lParams(-1, dp(1)) {
                gravity = Gravity.TOP
            })
        }
        return Vh(view)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class Vh(val view: FrameLayout) : RecyclerView.ViewHolder(view) {
        val tv: TextView
        init {
            // The text view is added after the divider frame, so it is drawn above it, and it is
            // the view that onBindViewHolder writes to.
            tv = view.add(view.textView {
                textSize = 14f
                textColor = Color.BLACK
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = dp(12)
                // Delete icon sits at the end side of the row
                setCompoundDrawablesWithIntrinsicBounds(
                    if (layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_delete3, 0,
                    if (layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_delete3 else 0, 0
                )
            }, view.lParams(-1, -2) {
                gravity = Gravity.CENTER_VERTICAL
            })
            with(ViewExt) {
                itemView.onClick {
                    val position = bindingAdapterPosition
                    // bindingAdapterPosition is NO_POSITION (-1) while the row is detached or an
                    // update is pending, so such clicks are ignored instead of reading a bad
                    // index.
                    if (position < 0 || position >= itemCount) return@onClick
                    mOnItemClickListener?.onItemClick(getItem(position).account)
                }
            }
            // A touch released over the trailing 24dp counts as a tap on the delete icon
            itemView.setOnTouchListener { v: View?, event: MotionEvent? ->
                if (event != null && event.action == MotionEvent.ACTION_UP && event.x > itemView.width - itemView.dp(24)) {
                    val position = bindingAdapterPosition
                    if (position in 0 until itemCount) mOnItemClickListener?.onItemDelete(getItem(position))
                    // Returning true consumes the ACTION_UP, so the view's own click handling does
                    // not also fire onItemClick for the same tap. Every other event returns false
                    // and goes on to the normal click path.
                    true
                } else false
            }
        }
    }

    companion object {
        val differ = object : DiffUtil.ItemCallback<Account>() {
            override fun areItemsTheSame(oldItem: Account, newItem: Account): Boolean {
                return oldItem.account == newItem.account
            }

            override fun areContentsTheSame(oldItem: Account, newItem: Account): Boolean {
                // The row shows only the account text, which is already compared as the item key,
                // so items whose keys match are treated as unchanged and are not rebound.
                return true
            }
        }
    }

}
