/*
 * Builds a screen with a fragment container filling the space above a bottom bar of three
 * radio-button tabs, and swaps the visible fragment when a tab is checked. The container and
 * navigation properties are initialised before root, which places them in a vertical layout. After
 * construction, manageFragments must be called to attach the tab listener. Each fragment is looked
 * up by its class simple name as tag, added once, then only hidden or shown, so its state survives
 * tab switches.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.minelia.vss.R
import com.minelia.vss.action.EventFragment
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.UserFragment
import splitties.dimensions.dip
import splitties.resources.colorSL
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.radioGroup
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.horizontalPadding
import splitties.views.textColor
import splitties.views.verticalPadding

class MainUI(override val ctx: Context): Ui {

    private val fragmentContainer = FragmentContainerView(ctx).apply {
        // The transactions below add fragments into R.id.desc_fragment, so the container must
        // carry that id.
        id = R.id.desc_fragment
    }

    val navigation = radioGroup {
        orientation = RadioGroup.HORIZONTAL
        backgroundColor = Color.WHITE
        elevation = dip(8f).toFloat()
        verticalPadding = dip(8)
        // The array must hold at least three titles, since each of the three tabs below indexes it
        // by position.
        val s = ctx.resources.getStringArray(R.array.main_title)
        val drawables = arrayOf(
            R.drawable.home_selector,
            R.drawable.event_center_selector,
            R.drawable.user_selector
        )
        repeat(3){
            // Each tab is created with View.NO_ID, and RadioGroup generates an id for such
            // children when they are added; manageFragments matches checkedId against those ids.
            // The zero width with weight 1 splits the bar into three equal tabs.
            addView(view<RadioButton>(View.NO_ID, R.style.Tab) {
                textSize = 10f
                text = s[it]
                gravity = Gravity.CENTER
                background = null
                buttonDrawable = null
                setTextColor(colorSL(R.color.selector_main))
                horizontalPadding = 0
                // The selector drawable is placed above the title text.
                setCompoundDrawablesWithIntrinsicBounds(0, drawables[it], 0, 0)
            }, RadioGroup.LayoutParams(0, matchParent, 1f))
        }
    }

    /**
     * Wires the tab listener, then checks the first tab. That check fires the listener, which adds
     * or shows the home fragment on first display.
     */
    fun manageFragments(fragmentManager: FragmentManager){
        navigation.setOnCheckedChangeListener { _, checkedId ->
            var homeFragment = fragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)
            var eventFragment = fragmentManager.findFragmentByTag(EventFragment::class.java.simpleName)
            var userFragment = fragmentManager.findFragmentByTag(UserFragment::class.java.simpleName)
            val transaction = fragmentManager.beginTransaction()
            when(checkedId) {
                navigation.getChildAt(1).id -> {
                    if (homeFragment != null && homeFragment.isAdded)
                        transaction.hide(homeFragment)
                    if (userFragment != null && userFragment.isAdded)
                        transaction.hide(userFragment)
                    if (eventFragment == null){
                        eventFragment = EventFragment.newInstance()
                    }
                    // A fragment created just above is not added yet, so it is added with its tag;
                    // later switches find it by that tag and only show it.
                    if (eventFragment.isAdded)
                        transaction.show(eventFragment)
                    else
                        transaction.add(R.id.desc_fragment, eventFragment, EventFragment::class.java.simpleName)
                }
                navigation.getChildAt(2).id -> {
                    if (homeFragment != null && homeFragment.isAdded)
                        transaction.hide(homeFragment)
                    if (eventFragment != null && eventFragment.isAdded)
                        transaction.hide(eventFragment)
                    if (userFragment == null){
                        userFragment = UserFragment.newInstance()
                    }
                    if (userFragment.isAdded)
                        transaction.show(userFragment)
                    else
                        transaction.add(R.id.desc_fragment, userFragment, UserFragment::class.java.simpleName)
                }
                // Any other checked id shows the home tab
                else -> {
                    if (eventFragment?.isAdded == true)
                        transaction.hide(eventFragment)
                    if (userFragment?.isAdded == true)
                        transaction.hide(userFragment)
                    if (homeFragment == null){
                        homeFragment = HomeFragment.newInstance()
                    }
                    if (homeFragment.isAdded)
                        transaction.show(homeFragment)
                    else
                        transaction.add(R.id.desc_fragment, homeFragment, HomeFragment::class.java.simpleName)
                }
            }
            // The transaction is allowed to commit even after state has been saved, accepting that
            // the switch may be lost on restore rather than throwing.
            transaction.commitAllowingStateLoss()
        }
        (navigation.getChildAt(0) as RadioButton).isChecked = true
    }

    /**
     * root is declared after fragmentContainer and navigation because property initialisers run in
     * order. It reads both, so declaring it earlier would pass null views.
     */
    override val root = verticalLayout {
        // A height of 0 with weight 1 gives the container all the height left above the 60dp bar.
        addView(fragmentContainer, lParams(matchParent, 0, weight = 1f))
        addView(navigation, LinearLayout.LayoutParams(matchParent, dip(60)))
    }
}
