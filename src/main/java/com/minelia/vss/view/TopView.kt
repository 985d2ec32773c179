/*
 * Toolbar-style header: a FrameLayout with fixed padding and a minimum height, onto which callers
 * add a start-side navigation icon, a centred title and a row of end-side icons or text buttons.
 * End items are kept in endButtons in the order they are added. That order sets each icon's offset
 * from the end edge and the index findButtonByIndex looks up, and clearEndDrawables empties the
 * row so it can be rebuilt. Views come from the Splitties imageView and textView builders and are
 * then added with explicit FrameLayout.LayoutParams.
 */
package com.minelia.vss.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

class TopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        // The second setPadding call reads paddingTop back, so the result is 18dp left and right,
        // 40dp top and the existing bottom padding.
        setPadding(paddingLeft, (40 * context.resources.displayMetrics.density).toInt(), paddingRight, paddingBottom)
        minimumHeight = (56 * context.resources.displayMetrics.density).toInt()
        setPadding(
            (18 * context.resources.displayMetrics.density).toInt(),
            paddingTop,
            (18 * context.resources.displayMetrics.density).toInt(),
            paddingBottom
        )
    }

    /**
     * End-side views in the order they were added since the last clear; null until the first one
     * is added.
     */
    private var endButtons: MutableList<View>? = null

    fun addEndIcon(@DrawableRes icon: Int, event: OnClickListener) {
        imageView {
            id = View.NO_ID
            setImageResource(icon)
            contentDescription = null
            setOnClickListener(event)
        }.let {
            endButtons?.add(it) ?: kotlin.run {
                endButtons = mutableListOf(it)
            }
            addView(
                it,
                FrameLayout.LayoutParams(
                    (24 * context.resources.displayMetrics.density).toInt(),
                    (24 * context.resources.displayMetrics.density).toInt()
                ).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    // The offset grows with the item's position: at density 2 the first icon gets
                    // 68 * 0 = 0px, the second 68px and the third 136px, so 24dp icons sit 10dp
                    // apart. Text items added by addEndText also count toward the position.
                    marginEnd = (34 * context.resources.displayMetrics.density).toInt() * ((endButtons?.size
                        ?: 1) - 1)
                }
            )
        }
    }

    fun addEndText(@StringRes text: Int, event: OnClickListener) {
        textView {
            id = View.NO_ID
            setText(text)
            gravity = Gravity.CENTER_VERTICAL
            textSize = 14f
            setTextColor(Color.BLACK)
            setOnClickListener(event)
        }.let {
            endButtons?.add(it) ?: kotlin.run {
                endButtons = mutableListOf(it)
            }
            addView(
                it,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (24 * context.resources.displayMetrics.density).toInt()
                ).apply {
                    // No margin is set, so the text sits at the end edge even when icons were
                    // added before it.
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            )
        }
    }

    /**
     * Removes each end view from both the layout and the list; the list is left empty rather than
     * null, so the next icon again gets margin 0. The navigation icon and title stay.
     */
    fun clearEndDrawables() {
        endButtons?.apply {
            val iterator = iterator()
            while (iterator.hasNext()) {
                removeView(iterator.next())
                iterator.remove()
            }
        }
    }

    /**
     * Each call adds another 30dp view at the start edge; any view added earlier stays in place.
     */
    fun setNavigationIcon(@DrawableRes icon: Int, event: () -> Unit) {
        imageView {
            id = View.NO_ID
            setImageResource(icon)
            contentDescription = null
            setOnClickListener { event() }
        }.let {
            addView(
                it,
                FrameLayout.LayoutParams(
                    (30 * context.resources.displayMetrics.density).toInt(),
                    (30 * context.resources.displayMetrics.density).toInt()
                ).apply {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
            )
        }
    }

    private var tvTitle: TextView? = null
    /**
     * The title view is built and added on the first call only, and later calls just replace its
     * text; it is centred within the padded area.
     */
    fun setTitle(textStr: String) {
        if (tvTitle == null) {
            tvTitle = textView {
                id = View.NO_ID
                textSize = 14f
                setTextColor(Color.BLACK)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            addView(tvTitle, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            })
        }
        tvTitle?.text = textStr
    }

    /**
     * The index follows the order items were added since the last clear; returns null when it is
     * out of range or nothing was added.
     */
    fun findButtonByIndex(index: Int): View? {
        return endButtons?.getOrNull(index)
    }
}
