/*
 * Builds a pan-tilt control panel in code with the Splitties view DSL and turns the user's touches
 * into numeric commands passed to one callback. The constructor creates every view up front and
 * nests them in a scroll view: a title, the TouchView step pad, a frame of overlapping zoom, focus
 * and picker controls, and a bottom grid of mode buttons. setStepEvent has to be called after
 * construction to attach the listeners; until then no touch produces a command. The mode buttons
 * share OnCheckedObserver, which marks one sibling as selected and switches which controls are
 * visible. The enlarge, lessen, start and end handlers read those selected flags to choose the
 * command code sent as the callback's first argument.
 */
package com.minelia.vss.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import com.quameria.lib.views.TouchView
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.utils.OnLongClickTouchListener
import com.shawnlin.numberpicker.NumberPicker
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.imageResource
import splitties.views.textColor

/**
 * Implements Splitties Ui so a host can place root; all child views are built in init against ctx
 * and kept private, so their state changes only through the listeners attached in setStepEvent.
 */
class CloudUi(override val ctx: Context) : Ui {
    //自动聚焦
    private val autoFocusIcon: ImageView

    //步调控件
    private val step: TouchView

    //放大控件
    private val enlarge: ImageView

    //缩小控件
    private val lessen: ImageView

    //选中云台功能的名称
    private val tvTitle: TextView

    //步调
    private val tvStep: TextView

    //数字选择器
    private val numberPicker: NumberPicker

    //开始
    private val tvStart: TextView

    //结束
    private val tvEnd: TextView

    //变倍按钮
    private val cbZoom: ImageView

    //聚焦按钮
    private val cbFocus: ImageView

    //光圈按钮
    private val cbGuangquan: ImageView

    //巡防路径
    private val cbXunji: ImageView

    //巡航
    private val cbXunhang: ImageView

    //预设点
    private val cbYushedian: ImageView
    /**
     * Assigned last in init because it nests every other view field, all of which must already
     * exist at that point.
     */
    override val root: View

    /**
     * 初始化 UI 元素
     */
    init {
        // Hidden until focus mode is chosen; it shares the frame's start edge with lessen, which
        // is why focus mode moves lessen to the center.
        autoFocusIcon = imageView {
            id = View.NO_ID
            imageResource = R.drawable.af
            visibility = View.GONE
            // Converts 5 dp to pixels and truncates the result; at density 2.0 this gives 10 px on
            // each side, and the same pattern is used for every size below.
            val padding = (5 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }

        //步调控件
        step = TouchView(ctx)

        //放大按钮
        enlarge = imageView {
            // Its effect depends on the selected mode: it sends a focus, zoom or aperture command,
            // or, with no mode selected, raises the step number in tvStep.
            id = View.NO_ID
            imageResource = R.drawable.zoom_up
            val padding = (5 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }
        //缩小按钮
        lessen = imageView {
            id = View.NO_ID
            imageResource = R.drawable.zoom_down
            val padding = (5 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }
        //云台功能
        tvTitle = textView {
            id = View.NO_ID
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            textSize = 14f
            textColor = Color.BLACK
            visibility = View.GONE
        }
        //步调
        tvStep = textView {
            id = View.NO_ID
            gravity = Gravity.CENTER
            // The text is parsed with toInt on every direction touch and every step change, so it
            // must always hold a plain integer; the enlarge and lessen handlers keep it between 1
            // and 10.
            setText("1")
            textSize = 12f
            textColor = Color.BLACK
        }
        //数字选择器
        numberPicker = view(::NumberPicker) {
            id = View.NO_ID
            // Supplies the value sent by the start and end buttons in patrol, cruise and preset
            // modes, so commands from those buttons always carry a number from 1 to 10.
            maxValue = 10 // max value to be displayed
            minValue = 1 // min value to be displayed
            setTextColor(Color.BLACK)
            visibility = View.GONE
            orientation = LinearLayout.HORIZONTAL
            setTextSize(context.resources.displayMetrics.density * 12f)
            setSelectedTextSize(context.resources.displayMetrics.density * 12f)
            setDividerColor(context.color(R.color.gray))
            setDividerThickness((1 * context.resources.displayMetrics.density).toInt())
            setDividerDistance((43 * context.resources.displayMetrics.density).toInt())
            setFadingEdgeEnabled(true)
            // With wrapping off, scrolling stops at 1 and 10 instead of jumping from one end of
            // the range to the other.
            wrapSelectorWheel = false
            setBackgroundResource(R.drawable.bg_border_gray)
        }
        //开始按钮
        tvStart = textView {
            // Shown only in patrol, cruise and preset modes, at the frame's end edge; those modes
            // set its end margin so it does not lie on top of tvEnd, which uses the same edge.
            id = View.NO_ID
            setText(R.string.start)
            textColor = Color.BLACK
            textSize = 12f
            setBackgroundResource(R.drawable.bg_border_gray)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        //结束按钮
        tvEnd = textView {
            // Shown only in patrol and cruise modes, where it occupies the end edge at a width of
            // 48 dp.
            id = View.NO_ID
            setText(R.string.finish)
            textColor = Color.BLACK
            textSize = 12f
            setBackgroundResource(R.drawable.bg_border_gray)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        //聚焦按钮
        cbZoom = imageView {
            id = View.NO_ID
            imageResource = R.drawable.select_focus
            val padding = (3 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }
        //变倍按钮
        cbFocus = imageView {
            id = View.NO_ID
            imageResource = R.drawable.select_zoom
            val padding = (3 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }
        //光圈按钮
        cbGuangquan = imageView {
            id = View.NO_ID
            imageResource = R.drawable.select_guangquan
            val padding = (3 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }
        //巡防按钮
        cbXunji = imageView {
            id = View.NO_ID
            imageResource = R.drawable.select_xunji
            val padding = (3 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }
        //巡航按钮
        cbXunhang = imageView {
            id = View.NO_ID
            imageResource = R.drawable.select_xunhang
            val padding = (3 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }
        //预置点
        cbYushedian = imageView {
            id = View.NO_ID
            imageResource = R.drawable.select_yushedian
            val padding = (3 * context.resources.displayMetrics.density).toInt() //内边距
            setPadding(padding, padding, padding, padding)
        }

        // isFillViewport stretches the inner layout to at least the viewport height, so the
        // weighted content frame can take up any extra space when the panel is taller than its
        // contents.
        root = NestedScrollView(ctx).apply {
            isFillViewport = true
            //最上方
            add(verticalLayout {
                id = View.NO_ID
                val verticalPadding = (10 * context.resources.displayMetrics.density).toInt()
                // Only the top and bottom padding change; the current left and right padding are
                // passed back unchanged.
                setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
                background = drawable(R.drawable.bg_dialog_corner)
                //云台功能标题
                add(
                    tvTitle, lParams {
                        gravity = Gravity.CENTER_HORIZONTAL
                        // Weight 0 keeps the title at its natural height, so the spare height goes
                        // to the content frame alone.
                        weight = 0f
                    })
                //云台步调
                add(
                    step, lParams {
                        // This is the step pad; it stays visible only while no mode button is
                        // selected, and its directions are turned into movement commands in
                        // setStepEvent.
                        gravity = Gravity.CENTER_HORIZONTAL
                        weight = 0f
                    })
                //云台功能内容
                add(frameLayout {
                    id = View.NO_ID
                    // Adds 32 dp on the left and right so the buttons pinned to the start and end
                    // edges sit in from the panel border.
                    val horizontalPadding = (32 * context.resources.displayMetrics.density).toInt()
                    setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                    add(
                        autoFocusIcon, lParams {
                            width = (30 * context.resources.displayMetrics.density).toInt()
                            height = (30 * context.resources.displayMetrics.density).toInt()
                            // Same slot as lessen below; the two never show together at this
                            // position, because focus mode, which shows this icon, moves lessen to
                            // the center.
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            leftMargin = (5 * context.resources.displayMetrics.density).toInt()
                            topMargin = (5 * context.resources.displayMetrics.density).toInt()
                            rightMargin = (5 * context.resources.displayMetrics.density).toInt()
                            bottomMargin = (5 * context.resources.displayMetrics.density).toInt()
                        })
                    add(
                        lessen, lParams {
                            width = (30 * context.resources.displayMetrics.density).toInt()
                            height = (30 * context.resources.displayMetrics.density).toInt()
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            leftMargin = (5 * context.resources.displayMetrics.density).toInt()
                            topMargin = (5 * context.resources.displayMetrics.density).toInt()
                            rightMargin = (5 * context.resources.displayMetrics.density).toInt()
                            bottomMargin = (5 * context.resources.displayMetrics.density).toInt()
                        })
                    add(tvStep, lParams {
                        // Centered between lessen at the start edge and enlarge at the end edge,
                        // in the spot focus mode gives to lessen; OnCheckedObserver hides this
                        // text whenever a mode is selected.
                        gravity = Gravity.CENTER
                    })
                    add(
                        enlarge, lParams {
                            width = (30 * context.resources.displayMetrics.density).toInt()
                            height = (30 * context.resources.displayMetrics.density).toInt()
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            leftMargin = (5 * context.resources.displayMetrics.density).toInt()
                            topMargin = (5 * context.resources.displayMetrics.density).toInt()
                            rightMargin = (5 * context.resources.displayMetrics.density).toInt()
                            bottomMargin = (5 * context.resources.displayMetrics.density).toInt()
                        })
                    //数字选择器
                    add(numberPicker, lParams {
                        width = (128 * context.resources.displayMetrics.density).toInt()
                        height = (32 * context.resources.displayMetrics.density).toInt()
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    })
                    //开始按钮
                    add(tvStart, lParams {
                        width = (48 * context.resources.displayMetrics.density).toInt()
                        height = (32 * context.resources.displayMetrics.density).toInt()
                        // tvStart and tvEnd share this end gravity, so without a margin on tvStart
                        // the two would overlap.
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    })
                    //结束按钮
                    add(tvEnd, lParams {
                        width = (48 * context.resources.displayMetrics.density).toInt()
                        height = (32 * context.resources.displayMetrics.density).toInt()
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    })
                }//云台功能内容结束
                    , lParams(width = matchParent, height = 0) {
                        // Height 0 with weight 1 gives this frame all the vertical space left
                        // after the title, step pad, spacer and button grid.
                        weight = 1f
                    })//云台功能内容
                //提供间隔
                add(space(), lParams(width = 0) {
                    // The width of 0 makes this a purely vertical gap of 12 dp between the content
                    // frame and the button row.
                    height = (12 * context.resources.displayMetrics.density).toInt()
                })
                //底部功能按钮
                add(GridLayout(ctx).apply {
                    // All mode buttons share this one parent, which is what lets OnCheckedObserver
                    // deselect the others by walking its children.
                    rowCount = 1
                    columnCount = 5
                    setPadding((12 * context.resources.displayMetrics.density).toInt(), paddingTop,
                        (12 * context.resources.displayMetrics.density).toInt(), paddingBottom)
                    for (i in 0 until 5) {
                        // Each cell gets row 0 and column i, with weight 1 in both specs, so the
                        // five 24 dp icons spread evenly across the row.
                        val params = GridLayout.LayoutParams(
                            GridLayout.spec(0, 1f),
                            GridLayout.spec(i, 1f)
                        ).apply {
                            width = (24 * context.resources.displayMetrics.density).toInt()
                            height = (24 * context.resources.displayMetrics.density).toInt()
                        }
                        // Maps each column index to a button, from left to right: cbZoom, cbFocus,
                        // cbGuangquan, cbXunhang, cbYushedian.
                        when (i) {
                            0 -> addView(cbZoom, params)
                            1 -> addView(cbFocus, params)
                            2 -> addView(cbGuangquan, params)
                            3 -> addView(cbXunhang, params)
                            4 -> addView(cbYushedian, params)
                        }
                    }
                }, lParams(width = matchParent))//底部功能按钮
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//最上方
        }//根布局
    }

    /**
     * Routes every control through the one callback event(dir, num, state): dir is a command code,
     * num a step or picker value, and state is the action passed on by OnLongClickTouchListener
     * for the hold buttons and 0 for taps and for the step pad.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setStepEvent(event: (dir: Int, num: Int, state: Int) -> Unit) {

        /**
         * 步调控件监听
         */
        step.setOnTouchValueListener(object : TouchView.OnTouchValueListener {
            override fun onTouchValue(direct: Int) {
                // Turns TouchView direction values into command codes 0 to 7; for example
                // direction 5 becomes 4 and direction 7 becomes 3, while direction 3 and any value
                // outside the table give -1, so nothing is sent.
                val cmd = when (direct) {
                    1 -> 0
                    2 -> 1
                    4 -> 2
                    5 -> 4
                    6 -> 5
                    7 -> 3
                    8 -> 6
                    9 -> 7
                    else -> -1
                }
                if (cmd >= 0) {
                    // The step number is read again on every touch, so a change made with enlarge
                    // or lessen applies to the very next move.
                    event(cmd, tvStep.text.toString().toInt(), 0)
                }
            }
        })

        /**
         * 自动聚焦按钮监听
         */
        autoFocusIcon.setOnTouchListener(object : OnLongClickTouchListener() {
            override fun operate(v: View?, action: Int) {
                // Sends command 19 with a fixed value of 5 and passes on the listener's action
                // unchanged.
                event(19, 5, action)
            }
        })

        /**
         * 放大按钮监听，三个按钮公有
         */
        enlarge.setOnTouchListener(object : OnLongClickTouchListener() {
            override fun operate(v: View?, action: Int) {
                // The checks run in the order focus, zoom, aperture, and each one sends its own
                // code; when no mode is selected the button edits the step number instead, but
                // only when the listener reports action 1 and the step pad is visible.
                if (cbFocus.isSelected) {
                    event(11, 5, action)
                } else  if(cbZoom.isSelected){
                    event(9, 5, action)
                } else if (cbGuangquan.isSelected) {
                    event(12, 1, action)
                } else if (action == 1 && step.visibility == View.VISIBLE) {
                    // Raises the step by one and stops at 10: a step of 9 becomes 10, while 10
                    // stays 10 and is written back unchanged.
                    var value = tvStep.text.toString().toInt()
                    if (value < 10)
                        value++
                    tvStep.text = value.toString()
                }
            }
        })

        /**
         * 缩小按钮监听，三个按钮公有
         */
        lessen.setOnTouchListener(object : OnLongClickTouchListener() {
            override fun operate(v: View?, action: Int) {
                // Mirrors the enlarge handler with codes 10, 8 and 13 for focus, zoom and
                // aperture.
                if (cbFocus.isSelected) {
                    event(10, 5, action)
                } else  if(cbZoom.isSelected){
                    event(8, 5, action)
                } else if (cbGuangquan.isSelected) {
                    event(13, 1, action)
                } else if (action == 1 && step.visibility == View.VISIBLE) {
                    var value = tvStep.text.toString().toInt()
                    // Lowers the step by one and stops at 1: a step of 2 becomes 1, while 1 stays
                    // 1.
                    if (value > 1)
                        value--
                    tvStep.text = value.toString()
                }
            }
        })

        //开始按钮，巡防路径、巡航和预设点绑定
        tvStart.setOnClickListener {
            // The picker value is read at the moment of the tap; codes 17, 15 and 14 go with
            // patrol, cruise and preset, and if none of these modes is selected the tap does
            // nothing.
            val value: Int = numberPicker.value // get value from picker
            if (cbXunji.isSelected) {
                event(17, value, 0)
            } else if (cbXunhang.isSelected) {
                event(15, value, 0)
            } else if (cbYushedian.isSelected) {
                event(14, value, 0)
            }
        }

        //结束按钮，巡防路径和巡航绑定
        tvEnd.setOnClickListener {
            // Only patrol and cruise have an end command (18 and 16); preset mode hides this
            // button.
            val value: Int = numberPicker.value // get value from picker
            if (cbXunji.isSelected) {
                event(18, value, 0)
            } else if (cbXunhang.isSelected) {
                event(16, value, 0)
            }
        }

        // Each mode listener first queues a log upload through UploadLogWorker and then sets up
        // the views for its mode. On selection it hides the controls of every other mode, because
        // switching straight from another mode never calls that mode's callback with false.
        cbZoom.setOnClickListener(OnCheckedObserver { b: Boolean ->
            UploadLogWorker.enqueueNewTask(ctx,"PlayMultiplicityButtonClick")
            enlarge.visibility = if (b) View.VISIBLE else View.GONE
            lessen.visibility = if (b) View.VISIBLE else View.GONE
            if (b) {
                autoFocusIcon.visibility = View.GONE
                numberPicker.visibility = View.GONE
                tvStart.visibility = View.GONE
                tvEnd.visibility = View.GONE
                tvTitle.setText(R.string.zoom)
                // Puts lessen back at the start edge, undoing the center position that focus mode
                // may have set.
                lessen.updateLayoutParams<FrameLayout.LayoutParams> {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
            }
        })
        // Focus mode shows the auto-focus icon at the start edge and moves lessen to the center,
        // giving a row of auto-focus, lessen and enlarge; tvStep, which also sits at the center,
        // is already hidden by OnCheckedObserver.
        cbFocus.setOnClickListener(OnCheckedObserver { b: Boolean ->
            UploadLogWorker.enqueueNewTask(ctx,"PlayFocusButtonClick")
            enlarge.visibility = if (b) View.VISIBLE else View.GONE
            lessen.visibility = if (b) View.VISIBLE else View.GONE
            autoFocusIcon.visibility = if (b) View.VISIBLE else View.GONE
            if (b) {
                numberPicker.visibility = View.GONE
                tvStart.visibility = View.GONE
                tvEnd.visibility = View.GONE
                tvTitle.setText(R.string.focus)
                lessen.updateLayoutParams<FrameLayout.LayoutParams> {
                    gravity = Gravity.CENTER
                }
            }
        })
        // Uses the same layout as zoom mode; only the title differs, and the enlarge and lessen
        // handlers send codes 12 and 13 with value 1.
        cbGuangquan.setOnClickListener(OnCheckedObserver { b: Boolean ->
            UploadLogWorker.enqueueNewTask(ctx,"PlayApertureButtonClick")
            enlarge.visibility = if (b) View.VISIBLE else View.GONE
            lessen.visibility = if (b) View.VISIBLE else View.GONE
            if (b) {
                autoFocusIcon.visibility = View.GONE
                numberPicker.visibility = View.GONE
                tvStart.visibility = View.GONE
                tvEnd.visibility = View.GONE
                tvTitle.setText(R.string.lightring)
                lessen.updateLayoutParams<FrameLayout.LayoutParams> {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
            }
        })
        cbXunji.setOnClickListener(OnCheckedObserver { b: Boolean ->
            UploadLogWorker.enqueueNewTask(ctx,"PlayCruisePathButtonClick")
            numberPicker.visibility = if (b) View.VISIBLE else View.GONE
            tvStart.visibility = if (b) View.VISIBLE else View.GONE
            tvEnd.visibility = if (b) View.VISIBLE else View.GONE
            if (b) {
                enlarge.visibility = View.GONE
                lessen.visibility = View.GONE
                autoFocusIcon.visibility = View.GONE
                tvTitle.setText(R.string.patrol)
                // The 60 dp end margin moves tvStart left of tvEnd: tvEnd is 48 dp wide at the
                // same edge, which leaves a 12 dp gap between them.
                tvStart.updateLayoutParams<FrameLayout.LayoutParams> { marginEnd = (60 * cbXunji.context.resources.displayMetrics.density).toInt() }
            }
        })
        // Sets up the same view layout as patrol mode; the start and end buttons then send codes
        // 15 and 16 instead of 17 and 18.
        cbXunhang.setOnClickListener(OnCheckedObserver { b: Boolean ->
            UploadLogWorker.enqueueNewTask(ctx,"PlayCruiseNaviButtonClick")
            numberPicker.visibility = if (b) View.VISIBLE else View.GONE
            tvStart.visibility = if (b) View.VISIBLE else View.GONE
            tvEnd.visibility = if (b) View.VISIBLE else View.GONE
            if (b) {
                enlarge.visibility = View.GONE
                lessen.visibility = View.GONE
                autoFocusIcon.visibility = View.GONE
                tvTitle.setText(R.string.cruise)
                tvStart.updateLayoutParams<FrameLayout.LayoutParams> { marginEnd = (60 * cbXunhang.context.resources.displayMetrics.density).toInt() }
            }
        })
        cbYushedian.setOnClickListener(OnCheckedObserver { b: Boolean ->
            UploadLogWorker.enqueueNewTask(ctx,"PlayPrepointButtonClick")
            numberPicker.visibility = if (b) View.VISIBLE else View.GONE
            tvStart.visibility = if (b) View.VISIBLE else View.GONE
            if (b) {
                enlarge.visibility = View.GONE
                lessen.visibility = View.GONE
                autoFocusIcon.visibility = View.GONE
                tvEnd.visibility = View.GONE
                tvTitle.setText(R.string.preset_point)
                // Preset mode has a start button but no end button, so tvEnd is hidden and the
                // margin goes back to 0, putting tvStart where tvEnd would be.
                tvStart.updateLayoutParams<FrameLayout.LayoutParams> { marginEnd = 0 }
            }
        })
    }



    /**
     * 复选框观察监听类，监听复选框的点击事件
     * 在几个按钮间唯一选中，选中时，[step]隐藏；取消选中时，[step]、[enlarge]和[lessen]出现
     * @property event 回调，参数为复选框的选中状态
     */
    inner class OnCheckedObserver(val event: (b: Boolean) -> Unit) : View.OnClickListener {

        /**
         * 按钮点击事件监听
         * @param v 按钮视图
         */
        override fun onClick(v: View) {
            //当前按钮未选中，设为唯一选中；没有父级时直接返回
            if (!v.isSelected) {
                //获取父级，并强转为ViewGroup
                (v.parent as? ViewGroup?)?.children?.toList()?.forEach { mView ->
                    //如果是当前按钮，当前控件是选中状态，否则是未选中状态
                    //此前可能有其他按钮选中，需要优先重置其他按钮状态
                    mView.isSelected = mView == v
                } ?: return
                //当前状态栏设为选中，需要同时展示的内容
                step.visibility = View.GONE
                // Entering any mode hides the step pad and its number and shows the title; the
                // mode's callback then decides which other controls appear.
                tvStep.visibility = View.GONE
                tvTitle.visibility = View.VISIBLE
                // Called after the sibling loop, so by the time later taps reach the enlarge,
                // lessen, start and end handlers, their isSelected checks see only this button as
                // selected.
                event(true)
                return
            }
            //如果是当前已选中的按钮，再次点击，直接取消，即取消所有选中按钮
            v.isSelected = false
            // Runs before the reset below, so the defaults restored here override whatever the
            // callback hid; for example the zoom callback hides enlarge and lessen, and the next
            // lines show them again.
            event(false)
            //重置放大和缩小按钮的show/hidden 状态
            step.visibility = View.VISIBLE
            tvStep.visibility = View.VISIBLE
            enlarge.visibility = View.VISIBLE
            lessen.visibility = View.VISIBLE
            tvTitle.visibility = View.GONE

            //缩小按钮重置到左侧
            lessen.updateLayoutParams<FrameLayout.LayoutParams> {
                // Returns lessen to its default place at the start edge in case focus mode had
                // moved it to the center.
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        }
    }
}
