/*
 * Draws A–Z section headers and row dividers for a RecyclerView whose adapter implements
 * IAZAdapter. getItemOffsets reserves mItemHeight above the first row of each section and
 * mNormalSize above every other row. onDraw paints a header band or a divider into that space
 * beneath the rows. onDrawOver then draws a pinned header for the first visible row's section on
 * top of the list, and slides it up as the next section's header approaches.
 */
package com.minelia.vss.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quameria.lib.utils.DisplayHelper

class AZTitleDecoration : RecyclerView.ItemDecoration() {

    /**
     * onDraw and onDrawOver share this paint; onDrawOver reapplies mTextSize and mTextColor each
     * frame, so later changes to those fields reach both.
     */
    private val mTitleTextPaint = TextPaint()
    private val mBackgroundPaint = Paint()
    private val mNormalPaint = Paint()

    /**
     * Extra left inset for header text, added to the parent's and the child's left padding.
     */
    var mTextPadding: Int = 0

    var mItemHeight = DisplayHelper.dpToPx(30)
    var mTextSize = DisplayHelper.dpToPx(14)
    var mTextColor = Color.BLACK
    var mBackgroundColor = Color.WHITE
    var mNormalColor = Color.parseColor("#CCCCCC")
    var mNormalSize = 1



    init {
        mTitleTextPaint.isAntiAlias = true
        mTitleTextPaint.textSize = mTextSize.toFloat()
        mTitleTextPaint.color = mTextColor
        mTitleTextPaint.isFakeBoldText = true
        mBackgroundPaint.isAntiAlias = true
        mBackgroundPaint.color = mBackgroundColor
        mNormalPaint.isAntiAlias = true
        mNormalPaint.color = mNormalColor
    }


    /**
     * Fills the band that ends at the child's top minus its bottom margin, which is the
     * mItemHeight gap reserved by getItemOffsets, and centers the title text vertically in it.
     */
    private fun drawTitleItem(
        c: Canvas,
        parent: RecyclerView,
        child: View,
        categoryTitle: String
    ) {
        val lp = child.layoutParams as RecyclerView.LayoutParams
        c.drawRect(
            parent.left.toFloat(),
            (child.top - lp.bottomMargin - mItemHeight).toFloat(),
            parent.right.toFloat(),
            (child.top - lp.bottomMargin).toFloat(),
            mBackgroundPaint
        )
        c.drawText(
            categoryTitle, (parent.paddingLeft + child.paddingLeft + mTextPadding).toFloat(),
            getTextBaseLineByCenter(
                (child.top - lp.bottomMargin - mItemHeight / 2).toFloat(),
                mTitleTextPaint
            ),
            mTitleTextPaint
        )
    }

    /**
     * 利用当前条目View的 itemPosition 与 前一个条目 itemPosition 所对应的 Section 值是否相同
     * 来判断是否需要绘制 title
     * @param view
     * @param parent
     * @return
     */
    private fun titleAttachView(view: View, parent: RecyclerView): Boolean {
        val adapter = parent.adapter
        // Without an IAZAdapter no row gets a header, so getItemOffsets falls back to the divider
        // gap.
        if (adapter == null || adapter.itemCount == 0 || adapter !is IAZAdapter) return false
        val mAdapter = adapter as IAZAdapter
        val position = parent.getChildAdapterPosition(view)
        val sec1 = mAdapter.getSortLetters(position)
        val sec2 = mAdapter.getSortLetters(position - 1)
        // A section starts wherever a row's letter string differs from the previous row's; for
        // position 0 the adapter decides what getSortLetters(-1) returns.
        return sec1 != sec2
    }

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // The space reserved here must match what onDraw paints: a header band of mItemHeight or a
        // divider of mNormalSize.
        if (titleAttachView(view, parent)) {
            outRect.set(0, mItemHeight, 0, 0)
        } else {
            outRect.set(0, mNormalSize, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val adapter = parent.adapter
        if (adapter == null || adapter.itemCount == 0 || adapter !is IAZAdapter) return
        val mAdapter = adapter as IAZAdapter
        val childCount = parent.childCount
        var position: Int
        var title: String
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            position = adapterPosition
            if (titleAttachView(child, parent)) {
                title = mAdapter.getSortLetters(position)
                drawTitleItem(c, parent, child, title)
            } else {
                // Paints the mNormalSize divider gap, spanning only the child's own width rather
                // than the parent's.
                c.drawRect(
                    child.left.toFloat(),
                    child.top.toFloat() - mNormalSize,
                    child.right.toFloat(),
                    child.top.toFloat(),
                    mNormalPaint
                )
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val adapter = parent.adapter
        if (adapter == null || adapter.itemCount == 0 || adapter !is IAZAdapter) return
        val mAdapter = adapter as IAZAdapter
        val firstPosition: Int
        val child = parent.getChildAt(0)
        firstPosition = parent.getChildAdapterPosition(child)

        c.save()
        // Returns -1 when there is no later section, in which case the pinned header never moves.
        val nextSection = mAdapter.getNextSortLetterPosition(firstPosition)
        if (nextSection != -1) {
            val offset = nextSection - firstPosition
            // Child indices are treated as adapter offsets from the first visible child, so the
            // push only applies while the next section's first row is attached.
            if (offset < parent.childCount) {
                val nextChild = parent.getChildAt(offset)
                val lp = nextChild.layoutParams as RecyclerView.LayoutParams
                val bottom: Int = nextChild.top - lp.bottomMargin - parent.paddingTop
                // Example: with mItemHeight 90 and bottom 150, the canvas shifts by -30, so the
                // pinned header spans -30 to 60 and its lower edge meets the next header band at
                // 60 to 150.
                if (bottom < mItemHeight * 2) {
                    c.translate(0f, (bottom - mItemHeight * 2).toFloat())
                }
            }
        }
        // Resets the colour because the paint is shared, so the current mBackgroundColor is used
        // on every frame.
        mBackgroundPaint.color = mBackgroundColor
        c.drawRect(
            parent.left.toFloat(),
            parent.paddingTop.toFloat(),
            parent.right.toFloat(),
            (parent.paddingTop + mItemHeight).toFloat(),
            mBackgroundPaint
        )
        mTitleTextPaint.textSize = mTextSize.toFloat()
        mTitleTextPaint.color = mTextColor
        c.drawText(
            mAdapter.getSortLetters(firstPosition),
            (parent.paddingLeft + child.paddingLeft + mTextPadding).toFloat(),
            getTextBaseLineByCenter(
                (parent.paddingTop + mItemHeight / 2).toFloat(),
                mTitleTextPaint
            ),
            mTitleTextPaint
        )
        c.restore()
    }

    companion object {
        /**
         * Example: with top -20, bottom 5 and center 100, the baseline is 100 + 12.5 - 5 = 107.5,
         * so the glyph box spans 87.5 to 112.5 and is centered on 100.
         */
        fun getTextBaseLineByCenter(center: Float, paint: TextPaint): Float {
            val fontMetrics = paint.fontMetrics
            val fontHeight = fontMetrics.bottom - fontMetrics.top
            return center + fontHeight / 2 - fontMetrics.bottom
        }
    }
}
