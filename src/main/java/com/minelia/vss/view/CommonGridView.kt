/*
 * Lays children out as a square grid of `spanCount` columns and `spanCount` rows, where each
 * child's cell index is its child index. `onMeasure` derives a cell size from the view's own size
 * minus the dividers, then measures each child exactly as one cell, the whole view or its fixed
 * size, depending on its layout width and height. `onLayout` places each child in its cell and
 * centres oversized children over the cell, clamped inside the view. `onChildAnimator` toggles a
 * zoom on one child. It scales the child by the span around a pivot at the child's grid corner,
 * and once the animation ends it swaps the child's layout size so that the unscaled layout matches
 * the scaled look. `mAnimated` and `mAnimatorChildPosition` are shared by the zoom, the drawing
 * order and the detach restore.
 */
package com.minelia.vss.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange

class CommonGridView @JvmOverloads constructor(
    context: Context,
    @IntRange(from = 1, to = 4) val spanCount: Int = 1,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    /**
     * 每行显示个数
     **/
    @IntRange(from = 1, to = 4)
    private var mSpanCount: Int

    /**
     * 列表之间的间距
     **/
    private var mChildDividerSize = 2f

    /**
     * 当前子控件的宽高  根据网格显示个数计算
     **/
    private var mExpectedChildWidth = 0f
    /**
     * Cached by `onMeasure` and read by `onLayout` through the truncating `expectedWidth` and
     * `expectedHeight` getters.
     */
    private var mExpectedChildHeight = 0f

    /**
     * 当前是否已经打开放大动画，由于是最大最小切换，只需要一个bool标记位即可
     **/
    private var mAnimated = false

    /**
     * 放大动画的position位置，如果没有执行放大动画则等于-1
     **/
    private var mAnimatorChildPosition = -1

    init {
        mSpanCount = spanCount
        // Required for `getChildDrawingOrder` to be consulted, so the zoomed child can draw above
        // its siblings.
        isChildrenDrawingOrderEnabled = true
    }

    /**
     * 执行每个子控件的放大动画
     */
    fun onChildAnimator(view: View, index: Int) {
        // The value -1 means no child, so nothing happens.
        if (index == -1) return
        // Changing the target child invalidates the view so the new drawing order takes effect
        // before the child starts to grow.
        if (index != mAnimatorChildPosition) {
            mAnimatorChildPosition = index
            invalidate()
        }
        // Children without this class's `LayoutParams` are not animated, though the position
        // recorded just above stays.
        val layoutParams: LayoutParams = try {
            view.layoutParams as LayoutParams
        } catch (e: Exception) {
            return
        }
        // The pivot sits at the child's grid corner. With span 2 and `viewIndex` 1 the column is
        // 1, so pivotX = 1·width/1 (the right edge) and pivotY = 0, and the child grows left and
        // down over the whole grid. `maxOf` keeps span 1 from dividing by zero.
        view.pivotX = (layoutParams.viewIndex % spanCount).toFloat() * view.width / maxOf(spanCount - 1, 1)
        view.pivotY =
            (layoutParams.viewIndex / spanCount).toFloat() * view.height / maxOf(spanCount - 1, 1)
        // One flag for all children: the call after a zoom-in always zooms out, whichever child is
        // passed.
        if (mAnimated) {
            mAnimated = false
            // The child is laid out at full size at this point, so scaling to 1/span shrinks it
            // visually back to one cell.
            val objectAnimatorX = ObjectAnimator.ofFloat(view, SCALE_X, 1f, 1f / mSpanCount)
            val objectAnimatorY = ObjectAnimator.ofFloat(view, SCALE_Y, 1f, 1f / mSpanCount)
            // A child that listens for updates gets a callback on each frame of the Y animation
            // only.
            if (view is ValueAnimator.AnimatorUpdateListener) {
                objectAnimatorY.addUpdateListener(view as ValueAnimator.AnimatorUpdateListener)
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(objectAnimatorX, objectAnimatorY)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // After the animation ends, the scale is reset and the child is set to
                    // `WRAP_CONTENT`, which `onMeasure` maps to one cell, so the final frame and
                    // the new layout look alike.
                    view.post {
                        view.scaleX = 1f
                        view.scaleY = 1f
                        if (view is OnAnimatorEndRequest) {
                            (view as OnAnimatorEndRequest).animatorRestore()
                        }
                        val lp =
                            view.layoutParams as LayoutParams
                        lp.width = WRAP_CONTENT
                        lp.height = WRAP_CONTENT
                        view.layoutParams = lp
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.setDuration(300).start()
        } else {
            // Zoom in: the child grows from one cell to `spanCount` times its size.
            mAnimated = true
            val objectAnimatorX =
                ObjectAnimator.ofFloat(view, SCALE_X, 1f, mSpanCount.toFloat())
            val objectAnimatorY =
                ObjectAnimator.ofFloat(view, SCALE_Y, 1f, mSpanCount.toFloat())
            if (view is ValueAnimator.AnimatorUpdateListener) {
                objectAnimatorY.addUpdateListener(view as ValueAnimator.AnimatorUpdateListener)
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(objectAnimatorX, objectAnimatorY)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    view.post {
                        view.scaleX = 1f
                        view.scaleY = 1f
                        if (view is OnAnimatorEndRequest) {
                            (view as OnAnimatorEndRequest).animatorRestore()
                        }
                        val lp =
                            view.layoutParams as LayoutParams
                        // `MATCH_PARENT` makes `onMeasure` give the child the full size and
                        // `onLayout` place it at 0,0, matching the scaled-up look once the scale
                        // is reset to 1.
                        lp.width = MATCH_PARENT
                        lp.height = MATCH_PARENT
                        view.layoutParams = lp
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.setDuration(300).start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If a child is still zoomed when the view leaves the window, its layout size goes back to
        // one cell and the zoom state is cleared.
        if (mAnimated && mAnimatorChildPosition != -1) {
            //获取放大的ChildView，根据当前参数恢复到正常状态
            val child = getChildAt(mAnimatorChildPosition)
            if (child != null) {
                mAnimated = false
                mAnimatorChildPosition = -1
                val lp =
                    child.layoutParams as LayoutParams
                lp.width = WRAP_CONTENT
                lp.height = WRAP_CONTENT
                child.layoutParams = lp
            }
        }
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        val childCount = childCount
        val widthSize = r - l
        val heightSize = b - t
        val expectedChildWidth = expectedWidth
        val expectedChildHeight = expectedHeight
        // Example: width 402, span 2, divider 2 gives a cell width of 198, so startLeft = (402 −
        // 396 − 2)/2 = 2, and child 1 starts at 2 + 1·200 = 202.
        val startLeft = ((widthSize - expectedChildWidth * mSpanCount
            - mChildDividerSize * (mSpanCount - 1)) / 2)
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val childMeasureW = childView.measuredWidth
            val childMeasureH = childView.measuredHeight
            val lp =
                childView.layoutParams
            val childLayoutW = lp.width
            val childLayoutH = lp.height
            val childLeft: Float
            // A full-width child is pinned to the left edge instead of a column.
            childLeft = if (childLayoutW == MATCH_PARENT) {
                0f
            } else {
                (startLeft + i % mSpanCount * (expectedChildWidth + mChildDividerSize)).toFloat()
            }
            var childTop = 0f
            if (childLayoutH != MATCH_PARENT) {
                // The row comes from the child index. Child 2 with span 2 is in row 1, so its top
                // is 1·(198 + 2) + 2 = 202.
                childTop = i / mSpanCount * (expectedChildHeight + mChildDividerSize) + mChildDividerSize
            }
            //子控件测量尺寸大于预期尺寸时，需要对其横向或者纵向进行居中处理
            var startAdjustLeft = childLeft
            var startAdjustTop = childTop
            // An oversized child is centred over its cell, then pushed inside the right edge. The
            // clamp to 0 runs last, so a child wider than the view is aligned to the left.
            if (childMeasureW > expectedChildWidth) {
                startAdjustLeft -= ((childMeasureW - expectedChildWidth) / 2).toFloat()
                if (startAdjustLeft + childMeasureW > widthSize) {
                    startAdjustLeft = (widthSize - childMeasureW).toFloat()
                }
                if (startAdjustLeft < 0) {
                    startAdjustLeft = 0f
                }
            }
            // The same centring and clamping applies vertically, against the view's height.
            if (childMeasureH > expectedChildHeight) {
                startAdjustTop -= ((childMeasureH - expectedChildHeight) / 2).toFloat()
                if (startAdjustTop + childMeasureH > heightSize) {
                    startAdjustTop = (heightSize - childMeasureH).toFloat()
                }
                if (startAdjustTop < 0) {
                    startAdjustTop = 0f
                }
            }
            childView.layout(
                startAdjustLeft.toInt(),
                startAdjustTop.toInt(),
                startAdjustLeft.toInt() + childMeasureW,
                startAdjustTop.toInt() + childMeasureH
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The view takes the spec sizes as its own, whatever the spec mode.
        setMeasuredDimension(widthSize, heightSize)
        // Cell size is (size − (span + 1)·divider)/span, for example (402 − 3·2)/2 = 198.
        mExpectedChildWidth = ((widthSize - (mSpanCount + 1) * mChildDividerSize) / mSpanCount)
        mExpectedChildHeight = ((heightSize - (mSpanCount + 1) * mChildDividerSize) / mSpanCount)
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val lp =
                childView.layoutParams
            val layoutW = lp.width
            val layoutH = lp.height
            var widthMeasureSpec2 = 0
            // Every child is measured `EXACTLY`: `WRAP_CONTENT` as one cell, `MATCH_PARENT` as the
            // whole view, any other value as that many pixels.
            widthMeasureSpec2 = when (layoutW) {
                WRAP_CONTENT -> {
                    //设置子控件为标准的显示宽高
                    MeasureSpec.makeMeasureSpec(expectedWidth, MeasureSpec.EXACTLY)
                }
                MATCH_PARENT -> {
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
                }
                else -> {
                    //大于0的情况，即具体的多少，就是本控件显示多少，不做更改
                    MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                }
            }
            var heightMeasureSpec2 = 0
            heightMeasureSpec2 = when (layoutH) {
                WRAP_CONTENT -> {
                    MeasureSpec.makeMeasureSpec(expectedHeight, MeasureSpec.EXACTLY)
                }
                MATCH_PARENT -> {
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                }
                else -> {
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                }
            }
            childView.measure(widthMeasureSpec2, heightMeasureSpec2)
        }
    }

    /**
     * Truncated to whole pixels for use in measure specs and layout.
     */
    private val expectedHeight: Int
        get() = mExpectedChildHeight.toInt()

    private val expectedWidth: Int
        get() = mExpectedChildWidth.toInt()

    override fun getAccessibilityClassName(): CharSequence {
        return CommonGridView::class.java.name
    }

    /**
     * 绘制的时候的绘制子控件位置修改
     */
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        // Swaps the zoomed child with the last drawing slot. With 4 children and child 1 zoomed,
        // slot 1 draws child 3 and slot 3 draws child 1, so the zoomed child is drawn on top.
        if (mAnimatorChildPosition != -1) {
            if (i == mAnimatorChildPosition) {
                return childCount - 1
            } else if (i == childCount - 1) {
                return mAnimatorChildPosition
            }
        }
        return i
    }

    /**
     * `viewIndex` only sets the zoom pivot; the grid position in `onLayout` comes from the child
     * index.
     */
    class LayoutParams //视图占据的index
    @JvmOverloads constructor(val viewIndex: Int, width: Int = WRAP_CONTENT, height: Int = WRAP_CONTENT) :
        ViewGroup.LayoutParams(width, height)

    companion object {
        // These equal the framework's `ViewGroup.LayoutParams` values, so they compare directly
        // with `lp.width` and `lp.height`.
        const val WRAP_CONTENT = -2
        const val MATCH_PARENT = -1
    }
}
