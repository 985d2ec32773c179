/*
 * Builds a row of radio-button tabs above a horizontal ViewPager2 and keeps the two in step. One
 * tab is created for each entry of the device_share string array. A tap on a tab moves the pager,
 * and a page change checks the tab at the same index. No adapter is set here, so the pages come
 * from whoever fills the public pager.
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
import splitties.dimensions.dip
import splitties.resources.colorSL
import splitties.views.bottomPadding
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.radioButton
import splitties.views.dsl.core.radioGroup
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

class DeviceShareUi(override val ctx: Context) : Ui {

    /**
     * This must stay above root, because root's initializer reads this property; moved below it,
     * the property would still be null while root is built.
     */
    val viewPager: ViewPager2 = ViewPager2(ctx).apply {
        orientation = ViewPager2.ORIENTATION_HORIZONTAL
    }

    override val root: View = ctx.verticalLayout {
        val tabGroup = radioGroup {
            orientation = LinearLayout.HORIZONTAL
            bottomPadding = dip(10)
            for (s in resources.getStringArray(R.array.device_share)) {
                // Zero width with weight 1 splits the row evenly, so two tabs each get half the
                // width.
                add(radioButton(theme = R.style.Tab) {
                    textSize = 14F
                    text = s
                    gravity = Gravity.CENTER
                    background = null
                    buttonDrawable = null
                    setTextColor(colorSL(R.color.selector_main))
                }, RadioGroup.LayoutParams(0, matchParent, 1F))
            }
        }
        add(tabGroup, lParams(matchParent, wrapContent))
        add(viewPager, lParams(matchParent, matchParent))

        // Only follow checks made by the user's tap, not those made by the page callback
        tabGroup.setOnCheckedChangeListener { group, checkedId ->
            if (group.findViewById<RadioButton>(checkedId)!!.isPressed) {
                // Only the second tab maps to page 1; every other tab, including any past the
                // second, selects page 0.
                if (checkedId == group.getChildAt(1).id) {
                    viewPager.currentItem = 1
                } else {
                    viewPager.currentItem = 0
                }
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // getChildAt returns null for a position past the last tab, so such a page leaves
                // the checked tab unchanged. Checking a tab here fires the listener above, which
                // ignores it because the button is not pressed.
                tabGroup.getChildAt(position)?.let { it as? RadioButton }?.let { it.isChecked = true }
            }
        })
    }
}
