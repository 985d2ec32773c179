/*
 * Draws a circular joystick pad whose ball follows the finger within a limited radius and springs
 * back to the center on release. Touch handling in onTouchEvent moves the ball through onBallMove,
 * which also starts a repeating Runnable. That Runnable reports a combined direction code to the
 * listener every 100 ms until the finger lifts. Two ValueAnimators drive the ball's x and y back
 * to the rest position. While the ball is off center, onDraw rotates a tinted arrow bitmap to
 * point along the ball's angle from the pad center.
 */
package com.quameria.lib.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quameria.lib.R
import com.quameria.lib.utils.DisplayHelper
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 可以用作摇杆
 */
class TouchView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {
    private val bgPaint = Paint()
    private val mMatrix = Matrix()

    private var outerRadius = 0f
    private var innerRadius = 0f
    /**
     * outerRadius is the pad radius (60dp), innerRadius is the ball radius (20dp), and
     * directRadius (10dp) is the extra margin around the pad used by the arrow. deltaRadius is
     * 40dp, the farthest the ball center may move from the pad center.
     */
    private var directRadius = 0f
    private var deltaRadius = 0f

    private var isMoving = false
    private var shouldShowDirectionBmp = false

    private var mDirectionBmp: Bitmap? = null
    private var directPaint: Paint? = null

    private var bgBmp: Bitmap
    private var touchBmp: Bitmap

    private var deltaX = 0f
    private var deltaY = 0f

    /**
     * Set while the polling Runnable is scheduled, so onBallMove posts it only once per touch. It
     * is cleared when the touch ends.
     */
    private var mCalling = false

    /**
     * These hold the top-left corner of the ball bitmap, not its center. At rest each is
     * deltaRadius + directRadius = 50dp, which puts the 40dp ball's center at 70dp, the pad
     * center.
     */
    private var touchImageX = 0f
    private var touchImageY = 0f

    private var valueAnimatorResetX: ValueAnimator? = null
    private var valueAnimatorResetY: ValueAnimator? = null

    private var mOnTouchValueListener: OnTouchValueListener? = null

    init {
        bgPaint.isAntiAlias = true
        bgPaint.color = Color.parseColor("#40000000")

        val bg = BitmapFactory.decodeResource(resources, R.drawable.ui_pic_joystick_right_pad)
        val ring = BitmapFactory.decodeResource(resources, R.drawable.ui_pic_joystick_control_ball)

        outerRadius = DisplayHelper.dpToPx(60)
            .toFloat()
        innerRadius = DisplayHelper.dpToPx(20)
            .toFloat()
        directRadius = DisplayHelper.dpToPx(10)
            .toFloat()

        deltaRadius = outerRadius - innerRadius
        isMoving = false
        shouldShowDirectionBmp = true

        val direction = BitmapFactory.decodeResource(resources, R.drawable.ui_pic_joystick_arrow)
        // The arrow is scaled to twice (outerRadius + directRadius), the full view size, so it can
        // be rotated in place about the view's center.
        mDirectionBmp = Bitmap.createScaledBitmap(
            direction,
            (outerRadius + directRadius).toInt() * 2,
            (outerRadius + directRadius).toInt() * 2,
            true
        )

        directPaint = Paint()
        directPaint!!.colorFilter = PorterDuffColorFilter(
            Color.parseColor("#4980ff"),
            PorterDuff.Mode.SRC_IN
        )

        // 按半径缩放背景图和控制球图
        bgBmp = Bitmap.createScaledBitmap(
            bg, (outerRadius * 2).toInt(),
            (outerRadius * 2).toInt(), true
        )
        touchBmp = Bitmap.createScaledBitmap(
            ring, (innerRadius * 2).toInt(), (innerRadius * 2).toInt(), true
        )

        touchImageX = deltaRadius + directRadius
        touchImageY = deltaRadius + directRadius

        // Both animators are created once with a zero-length range and reused. Each release resets
        // their start value to the ball's current position, and every frame writes the coordinate
        // and redraws.
        valueAnimatorResetX = ValueAnimator.ofFloat(touchImageX, deltaRadius + directRadius)
        valueAnimatorResetX?.duration = 200
        valueAnimatorResetX?.addUpdateListener { animation ->
            touchImageX = (animation.animatedValue as Float)
            invalidate()
        }

        valueAnimatorResetY = ValueAnimator.ofFloat(touchImageY, deltaRadius + directRadius)
        valueAnimatorResetY?.duration = 200
        valueAnimatorResetY?.addUpdateListener { animation ->
            touchImageY = (animation.animatedValue as Float)
            invalidate()
        }
    }

    /**
     * Converts a ball center into the top-left drawing position. The first move of a touch posts
     * the polling Runnable; later moves only redraw, because mCalling is already set.
     */
    private fun onBallMove(ballCenterX: Float, ballCenterY: Float) {
        touchImageX = ballCenterX - innerRadius
        touchImageY = ballCenterY - innerRadius
        invalidate()
        
        if (!mCalling) {
            mCalling = true
            post(this)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking over the gesture while the stick is held,
                // and gives control back on ACTION_UP.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Painting goes in this order: a translucent circle, the pad bitmap offset by directRadius,
     * the ball, and then the arrow.
     */
    override fun onDraw(canvas: Canvas) {
        // 画背景，看起来像一个圆形的摇杆
        canvas.drawCircle(
            directRadius + outerRadius,
            directRadius + outerRadius,
            outerRadius,
            bgPaint
        )
        canvas.drawBitmap(bgBmp, directRadius, directRadius, null)
        // 画中间控制点
        canvas.drawBitmap(touchBmp, touchImageX, touchImageY, null)

        // 画方向
        if (shouldShowDirectionBmp && (deltaRadius + directRadius
            != touchImageX || deltaRadius + directRadius != touchImageY)
        ) {
            var direction = calTwoPointAngleDegree(
                directRadius.toDouble() + outerRadius,
                directRadius.toDouble() + outerRadius,
                innerRadius.toDouble() + touchImageX, touchImageY.toDouble() + innerRadius
            ).toFloat()

            mMatrix.reset()
            val cx = mDirectionBmp!!.width.toFloat() / 2
            val cy = mDirectionBmp!!.height.toFloat() / 2
            mMatrix.postTranslate(-cx, -cy)
            // The helper measures its angle counterclockwise with up as positive, while postRotate
            // turns clockwise on screen. The 180 - angle mapping converts between them. For
            // example, a ball straight to the right gives angle 0 and a 180 degree rotation.
            direction = 180 - direction
            mMatrix.postRotate(direction)
            mMatrix.postTranslate(cx, cy)
            canvas.drawBitmap(mDirectionBmp!!, mMatrix, directPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent constraints are ignored and the view is always an exact square. With the arrow
        // enabled, as init sets it, the side is 2 * (60 + 10) = 140dp.
        val width = outerRadius * 2 + if (shouldShowDirectionBmp) 2 * directRadius else 0f
        val mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY)
        val mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The offsets are measured from the pad center. They are the raw finger offsets, not
        // clamped, and run() later reads them.
        deltaX = event.x - outerRadius - directRadius
        deltaY = event.y - outerRadius - directRadius

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // 如果按在摇杆点击的空间中，那么控制摇杆也跟着移动，但是限定在一定的范围之内
                if (deltaX * deltaX + deltaY * deltaY < deltaRadius * deltaRadius) {
                    onBallMove(event.x, event.y)
                } else {
                    // Outside that circle the ball is put on the deltaRadius circle along the
                    // touch direction. For example, dx = 80dp and dy = 0 give len 80 and a ball
                    // center 40dp right of the pad center. len is never zero here, since it
                    // is at least deltaRadius.
                    val len = sqrt(deltaX.toDouble() * deltaX + deltaY.toDouble() * deltaY).toFloat()
                    val ranX = (outerRadius + directRadius + deltaX * deltaRadius / len)
                    val ranY = (outerRadius + directRadius + deltaY * deltaRadius / len)
                    onBallMove(ranX, ranY)
                }

                // Cancelling here stops a running reset animation from overwriting the position
                // the finger just set.
                if (valueAnimatorResetX != null) {
                    valueAnimatorResetX!!.cancel()
                }
                if (valueAnimatorResetY != null) {
                    valueAnimatorResetY!!.cancel()
                }
            }

            else -> {
                // Every other action, including up and cancel, animates the ball back from where
                // it is over 200ms. It also stops the polling Runnable and clears mCalling, so the
                // next touch can post it again.
                if (valueAnimatorResetX != null) {
                    valueAnimatorResetX!!.setFloatValues(touchImageX, deltaRadius + directRadius)
                    valueAnimatorResetX!!.start()
                }
                if (valueAnimatorResetY != null) {
                    valueAnimatorResetY!!.setFloatValues(touchImageY, deltaRadius + directRadius)
                    valueAnimatorResetY!!.start()
                }
                this.removeCallbacks(this)
                mCalling = false
            }
        }
        return true
    }

    override fun run() {
        // Each axis counts once the finger is past half of deltaRadius, which is 20dp from the
        // center. The codes are added together: dx = 30dp and dy = -25dp give RIGHT + UP = 6,
        // which is UP_RIGHT. The Runnable then reposts itself every 100ms until removeCallbacks
        // stops it.
        val radioWidth = abs(deltaX) / deltaRadius
        val radioHeight = abs(deltaY) / deltaRadius
        var directValue: Int = NONE
        if (radioWidth > 0.5f) {
            directValue += if (deltaX > 0) RIGHT else LEFT
        }
        if (radioHeight > 0.5f) {
            directValue += if (deltaY > 0) DOWN else UP
        }
        if (mOnTouchValueListener!= null) {
            mOnTouchValueListener!!.onTouchValue(directValue)
        }
        this.postDelayed(this, 100)
    }

    fun setOnTouchValueListener(listener: OnTouchValueListener) {
        this.mOnTouchValueListener = listener
    }

    companion object {
        /**
         * Combined directions are sums of the single ones, so UP + LEFT = 5 and DOWN + RIGHT = 9,
         * which matches the values run() produces.
         */
        const val NONE: Int = 0
        const val LEFT: Int = 1
        const val RIGHT: Int = 2
        const val UP: Int = 4
        const val UP_LEFT: Int = 5
        const val UP_RIGHT: Int = 6
        const val DOWN: Int = 7
        const val DOWN_LEFT: Int = 8
        const val DOWN_RIGHT: Int = 9
        /**
         * 计算两个点连线向量与x轴正方向的夹角（角度制，逆时针，屏幕向上为正）
         * @return 以x0,y0为原点、x1,y1为另一点形成的向量的角度，范围0-360
         */
        fun calTwoPointAngleDegree(x0: Double, y0: Double, x1: Double, y1: Double): Double {
            // asin gives the angle to the horizontal between 0 and 90 degrees, and the quadrant
            // tests then unfold it using screen coordinates, where y grows downward. For example,
            // a point straight above the origin gives 90, and one straight below gives 270. The
            // up-right case keeps the raw value.
            var degree: Double
            val distant = calTwoPointDistant(x0, y0, x1, y1)
            degree = Math.asin(Math.abs(y1 - y0) / distant) * 180 / Math.PI
            if (x1 < x0 && y1 < y0) { // 向量方向朝上，偏左
                degree = 180 - degree
            } else if (x1 < x0 && y1 >= y0) { // 向量方向朝下，偏左
                degree = 180 + degree
            } else if (x1 >= x0 && y1 >= y0) { // 向量方向朝下，偏右
                degree = 360 - degree
            }
            return degree
        }

        /**
         * 计算两个点之间的距离
         */
        fun calTwoPointDistant(x0: Double, y0: Double, x1: Double, y1: Double): Double {
            return sqrt((x1 - x0).pow(2.0) + (y1 - y0).pow(2.0))
        }
    }

    fun interface OnTouchValueListener {
        fun onTouchValue(direct: Int)
    }
}
