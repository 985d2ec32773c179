/*
 * Builds the event centre screen: a title bar with a settings icon, a row of equal-width tabs and
 * a horizontal ViewPager2 below them. Tapping a tab moves the pager and logs the tap through
 * UploadLogWorker, and swiping the pager checks the matching tab. The two directions are kept from
 * feeding back into each other by ignoring check changes that do not come from a pressed button.
 * The pager is exposed without an adapter, so the owner must supply its pages.
 */
package com.minelia.vss.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.R
import com.minelia.vss.action.EventSetFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.view.TopView
import splitties.dimensions.dp
import splitties.resources.colorSL
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.radioButton
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.verticalPadding

class EventUi(override val ctx: Context) : Ui {

    private val topView = TopView(ctx).apply {
        setTitle(context.resources.getString(R.string.title_notifications))
        // The end icon logs the tap and then opens EventSetFragment inside NavHostActivity.
        addEndIcon(R.drawable.ic_set2) {
            UploadLogWorker.enqueueNewTask(ctx,"EventCenterNaviSetButtonClick")
            NavHostActivity.start(ctx, EventSetFragment::class.java)
        }
    }

    override val root: View

    val viewPager: ViewPager2 = ViewPager2(ctx).apply {
        orientation = ViewPager2.ORIENTATION_HORIZONTAL
    }
    

    init {
        root = ctx.verticalLayout {
            add(topView, lParams(matchParent, wrapContent))
            val radioButtonGroup = add(view(::RadioGroup) {
                orientation = LinearLayout.HORIZONTAL
                verticalPadding = dp(10)
                // One tab is added per entry of the event_center array; a width of 0 with weight 1
                // splits the row evenly, so two entries each take half.
                context.resources.getStringArray(R.array.event_center).forEach { string ->
                    add(radioButton(theme = R.style.Tab) {
                        textSize = 14f
                        text = string
                        gravity = Gravity.CENTER
                        background = null
                        buttonDrawable = null
                        setTextColor(colorSL(R.color.selector_main))
                    }, RadioGroup.LayoutParams(0, matchParent, 1f))
                }
            }, lParams(matchParent, dp(40)))
            add(viewPager, lParams(matchParent, matchParent))

            radioButtonGroup.setOnCheckedChangeListener { _, checkedId ->
                val radioButton = radioButtonGroup.findViewById<RadioButton>(checkedId)!!
                // Only a user tap leaves the button pressed, so checks made by onPageSelected
                // below return here and neither reset the page nor log a click.
                if (!radioButton.isPressed) {
                    return@setOnCheckedChangeListener
                }
                // The second tab selects page 1 and every other tab selects page 0.
                if (checkedId == radioButtonGroup.getChildAt(1).id) {
                    viewPager.currentItem = 1
                    UploadLogWorker.enqueueNewTask(ctx,"EventCenterDeviceMessageButtonClick")
                } else {
                    viewPager.currentItem = 0
                    UploadLogWorker.enqueueNewTask(ctx,"EventCenterAlarmMessageButtonClick")
                }
            }
            // Keep the selected tab in sync with the swiped page
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // getChildAt returns null when the page index has no matching tab, so such
                    // pages leave the tabs unchanged.
                    radioButtonGroup.getChildAt(position)?.let {
                        (it as? RadioButton)?.isChecked = true
                    }
                }
            })
        }
    }
}
