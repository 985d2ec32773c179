/*
 * Draws a segmented tab bar: a rounded track background, a sliding thumb panel, thin dividers
 * between slots and one centered TextView per label, all laid out by hand in equal-width slots.
 * onMeasure must run before anything else, because it sets the shared slot width itemSize.
 * onLayout, the page-scroll callback and both touch handlers all read that width. Selection lives
 * only in each label's selected state, which switches its text color through a ColorStateList.
 * setupWithViewPager2 and setOnCheckedChangeListener each install the view's single touch
 * listener, so whichever is called later replaces the other's tap handling.
 */
package com.minelia.vss.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.ext.corner
import splitties.views.backgroundColor
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.textView

@SuppressLint("ViewConstructor")
class TabView(context: Context, private val tabTexts: Array<String>) : ViewGroup(context) {

    private val mTabs: MutableList<TextView> = ArrayList(tabTexts.size)
    private var mTextColor = Color.BLACK
    private var mSelectedTextColor = Color.BLACK
    private var mTrackColor = Color.parseColor("#20666666")
    private var mThumbColor = Color.WHITE
    private var mOuterCorner = context.resources.displayMetrics.density * 8
    private var mInnerCorner = context.resources.displayMetrics.density * 8

    private var mDividerColor = Color.parseColor("#CCCCCC")
    /**
     * Each divider is inset by this many pixels at its top and bottom; it starts equal to the
     * inner corner radius.
     */
    private var mDividerPadding = mInnerCorner.toInt()
    private var mDividerWidth = (1 * context.resources.displayMetrics.density).toInt()
    private var mShowDivider = true

    private val mPadding = (2 * context.resources.displayMetrics.density).toInt()
    /**
     * Width of one tab slot in pixels. onMeasure writes it, and layout, scrolling and touch code
     * read it. It is 0 until the first measure pass.
     */
    private var itemSize = 0

    private val mThumb = context.frameLayout {
        backgroundColor = mThumbColor
        corner(mInnerCorner)
    }
    /**
     * Stays null until the first divider is added, so a one-tab bar never creates the list.
     * Readers use getOrNull, which also skips the last tab because no divider sits to its right.
     */
    private var mDividers: MutableList<FrameLayout>? = null

    init {
        isClickable = true
        backgroundColor = mTrackColor
        corner(mOuterCorner)
        // n labels need n - 1 dividers. They are added first, so the thumb and labels added after
        // them draw on top.
        if (mShowDivider) {
            for (i in 0 until tabTexts.size - 1) {
                val divider = context.frameLayout {
                    backgroundColor = mDividerColor
                }
                addView(divider, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
                mDividers?.add(divider) ?: let {
                    mDividers = mutableListOf(divider)
                }
            }
        }
        // Added after the dividers and before the labels, so the thumb covers the dividers but
        // stays under the text.
        addView(mThumb, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        tabTexts.forEach {
            context.textView {
                textSize = 14f
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END

                gravity = Gravity.CENTER
                val horizontalPadding = (10 * resources.displayMetrics.density).toInt()
                setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                text = it
                // Selected labels use mSelectedTextColor and all others use mTextColor. These are
                // still the default values here, since the setters can only run after
                // construction.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf(-android.R.attr.state_selected)
                        ),
                        intArrayOf(mSelectedTextColor, mTextColor)
                    )
                )
                mTabs.add(this)
            }.also { tv ->
                addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * Returns the first selected label's index, or 0 when no label is selected yet, such as before
     * any page change or tap.
     */
    fun getCurrentTab() = mTabs.indexOfFirst { it.isSelected }.coerceAtLeast(0)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The thumb is always laid out at the padding inset. Its horizontal position beyond that
        // comes only from translationX.
        mThumb.let {
            it.measuredWidth.let { tw ->
                it.measuredHeight.let { th ->
                    it.layout(mPadding, mPadding, tw + mPadding, th + mPadding)
                }
            }
        }
        // With total height H = 2 * padding + thumb height, this equals H - mDividerPadding, which
        // matches the divider height set in onMeasure.
        val h = mPadding * 2 + mThumb.measuredHeight - mDividerPadding // 竖线底部
        val bottom = mThumb.measuredHeight + mPadding
        tabTexts.indices.forEach {
            val left = mPadding + it * itemSize
            val right = mPadding + (it + 1) * itemSize
            mTabs[it].layout(left, mPadding, right, bottom)
            // Divider i sits just right of slot i.
            mDividers?.getOrNull(it)?.layout(right, mDividerPadding, right + mDividerWidth, h)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The slot width is derived from the width, so only an exact width works; wrap_content
        // throws here.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw IllegalArgumentException("width must be exactly")
        }

        // Example: width 400 at density 2 gives padding 4 and divider width 2; with 4 tabs, (400 -
        // 8 - 4) / 4 = 97. Integer division drops the remainder.
        itemSize =
            (MeasureSpec.getSize(widthMeasureSpec) - 2 * mPadding - 2 * mDividerWidth) / tabTexts.size
        val childWidthSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY)

        var h = MeasureSpec.getSize(heightMeasureSpec)
        // When the height is not exact, each label is measured at slot width and the tallest wins,
        // plus padding on both sides; a tallest label of 40 gives 48.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            h = (tabTexts.indices.map { i ->
                mTabs[i].apply {
                    measureChild(this, childWidthSpec, heightMeasureSpec)
                }.measuredHeight
            }.maxOrNull() ?: 0) + 2 * mPadding
        }
        h = h.coerceAtLeast(minimumHeight)
        setMeasuredDimension(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )

        val itemHeight = h - mPadding * 2
        // The thumb is two divider widths wider than a slot, so it overlaps the dividers beside
        // it.
        val thumbWidthSpec = MeasureSpec.makeMeasureSpec(itemSize + 2 * mDividerWidth, MeasureSpec.EXACTLY)
        val thumbHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
        mThumb.measure(
            thumbWidthSpec,
            thumbHeightSpec
        )

        // Leaves mDividerPadding free above and below each divider.
        val dividerHeight = h - 2 * mDividerPadding
        tabTexts.indices.forEach {
            // Labels are measured again at the thumb's height, so their centered text shares the
            // thumb's vertical band.
            mTabs[it].measure(childWidthSpec, thumbHeightSpec)
            mDividers?.getOrNull(it)?.measure(
                MeasureSpec.makeMeasureSpec(mDividerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * Rebuilds every label's ColorStateList. Selection is untouched, so the current tab picks up
     * the new selected color right away.
     */
    fun setTextColor(unselect: Int, select: Int) {
        mTextColor = unselect
        mSelectedTextColor = select
        mTabs.forEach {
            it.setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(-android.R.attr.state_selected)
                    ),
                    intArrayOf(mSelectedTextColor, mTextColor)
                )
            )
        }
    }

    fun setThumbColor(@ColorInt color: Int) {
        mThumbColor = color
        mThumb.backgroundColor = color
    }

    fun setTrackColor(@ColorInt color: Int) {
        mTrackColor = color
        backgroundColor = color
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupWithViewPager2(viewPager2: ViewPager2) {
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mTabs.indices.forEach {
                    mTabs[it].isSelected = it == position
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Example: itemSize 96, position 1 and offset 0.5 give 144 px, halfway between
                // slots 1 and 2.
                mThumb.translationX = itemSize * (position + positionOffset)
            }
        })
        setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                // For example, x = 200 with padding 4 and slot 96 gives index 2. Taps past the
                // adapter count fall through unconsumed.
                val pos = ((event.x - mPadding) / itemSize).toInt()
                // With no adapter the count is 0, so every tap is ignored.
                if (pos in 0 until (viewPager2.adapter?.itemCount ?: 0)) {
                    viewPager2.currentItem = pos
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        // Replaces any touch listener that setupWithViewPager2 installed.
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val x = event.x.toInt() - mPadding
                // x is measured from the first slot's left edge. A tap in the left padding
                // (negative x) or past the last slot deselects every label and fires no callback.
                tabTexts.indices.forEach { i ->
                    if (x < itemSize * (i + 1)
                        && itemSize * i <= x
                    ) {
                        mTabs[i].isSelected = true
                        // Animates over 300 ms starting from the current offset, so a second tap
                        // during an animation continues from wherever the thumb is.
                        ObjectAnimator.ofFloat(
                            mThumb, View.TRANSLATION_X,
                            mThumb.translationX, itemSize * i.toFloat()
                        ).setDuration(300).start()
                        // Fires even when the tapped tab was already selected.
                        listener.onCheckedChanged(i)
                    } else {
                        mTabs[i].isSelected = false
                    }
                }
            }
            // Returning false leaves the event to the normal click handling that isClickable
            // enables.
            false
        }
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(index: Int)
    }
}
