package com.minelia.vss.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.minelia.vss.R

/**
 * The "add device" menu under the top bar. Its items report 1 (scan a QR code), 2 (log in to a LAN
 * device by IP) and 3 (search the LAN) to the item event, then the menu closes.
 */
class AddDevPopup(context: Context) : PopupWindow(context) {

    private var itemEvent: ((Int) -> Unit)? = null

    init {
        val density = context.resources.displayMetrics.density
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 8 * density
            }
            elevation = 4 * density
            listOf(1 to R.string.scan_add_device, 2 to R.string.login_LAN_device, 3 to R.string.search_devs_local)
                .forEach { (type, text) ->
                    addView(TextView(context).apply {
                        setText(text)
                        textSize = 14f
                        setTextColor(Color.BLACK)
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
                        setOnClickListener {
                            dismiss()
                            itemEvent?.invoke(type)
                        }
                    }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * density).toInt()))
                }
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setItemEvent(event: (Int) -> Unit) {
        itemEvent = event
    }

    /** Drops the menu below [anchor], aligned to its end edge. */
    fun showPopup(anchor: View) {
        showAsDropDown(anchor, 0, 0, Gravity.END)
    }
}
