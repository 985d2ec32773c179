/*
 * Stacks a ViewPager2 that fills the frame with a CircleIndicator pinned near its bottom edge, and
 * keeps the indicator in step with the pager. Each page selection notifies the optional
 * OnPageChangedListener and moves the indicator highlight. Changes in the adapter's item count
 * resize the indicator, but only after setAdapter has connected a TextureAdapter.
 */
package com.minelia.vss.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.adapter.TextureAdapter

class TextureContainer(context: Context) : FrameLayout(context) {

    private var windowAdapter: TextureAdapter? = null
    private val indicators = CircleIndicator(context)
    private val windows = ViewPager2(context)

    private var mOnPageChangedListener: OnPageChangedListener? = null

    init {
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants.
        addView(windows, LayoutParams(-1, -1).apply { gravity = -1 })
        addView(
            indicators,
            LayoutParams(-2, -2).apply {
                gravity = Gravity.BOTTOM
                // Keeps the indicator 18 dp above the bottom edge.
                bottomMargin = (18 * context.resources.displayMetrics.density).toInt()
            }
        )
        // The page listener is notified before the indicator updates.
        windows.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mOnPageChangedListener?.onPageChanged()
                indicators.onPageSelected(position)
            }
        })
        (windows.getChildAt(0) as? RecyclerView)?.itemAnimator = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height, the height becomes three quarters of the width; a width of
            // 1080 gives 810. getDefaultSize returns 0 for an unspecified width, which makes the
            // height 0.
            val childHeightSpec = MeasureSpec.makeMeasureSpec(
                getDefaultSize(0, widthMeasureSpec) * 3 / 4, MeasureSpec.EXACTLY
            )
            setMeasuredDimension(widthMeasureSpec, childHeightSpec)
            for (index in 0 until childCount) {
                // Every child, the indicator included, receives the parent's width spec and this
                // exact height.
                getChildAt(index).measure(widthMeasureSpec, childHeightSpec)
            }
            return
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        for (index in 0 until childCount) {
            getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setAdapter(adapter: TextureAdapter) {
        windowAdapter = adapter
        windows.adapter = adapter
        adapter.setOnItemCountChangedListener { count ->
            indicators.setIndicatorCount(count)
            // With zero or one page only the count is set. Otherwise the highlight is posted to
            // run on a later main-thread pass, after the new count has been applied.
            if (count > 1) {
                indicators.post { indicators.onPageSelected(windows.currentItem) }
            }
        }
    }

    fun setOnPageListener(listener: OnPageChangedListener) {
        mOnPageChangedListener = listener
    }

    interface OnPageChangedListener {
        fun onPageChanged()
    }

}
