/*
 * Builds a device-selection screen in code: either a tab strip over swipeable pages or one
 * vertical list, with a preview button floating at the bottom. The showTab flag, fixed at
 * construction, decides which container goes into the layout, and setListData follows the same
 * choice, feeding the pager or the list. In tab mode, switching pages refreshes that page's
 * selection and queues a log upload named after the tab. The live flag only picks which string
 * array titles the tabs.
 */
package com.minelia.vss.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.SearchDeviceAdapter
import com.minelia.vss.adapter.SelectAdapter
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.RecyclerLinearDivider
import com.minelia.vss.view.TabView
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.linearLayout
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

class DeviceSelectUi(override val ctx: Context, private val showTab: Boolean,
                     private val live:Boolean,) : Ui {
    private val viewPager: ViewPager2 = view(::ViewPager2) {
        orientation=ViewPager2.ORIENTATION_HORIZONTAL
    }
    private val rv: RecyclerView = view(::RecyclerView) {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL,false)
        // Sets 18dp side padding; the next call keeps those sides and only raises the bottom to
        // 80dp.
        setPadding(dip(18),paddingTop,dip(18),paddingBottom)
        setPadding(paddingLeft,paddingTop,paddingRight,dip(80))
        // With clipping off, the 80dp bottom padding lets the last rows scroll clear of the
        // preview button, whose top sits 70dp above the bottom (30dp margin plus 40dp height).
        clipToPadding = false
        setHasFixedSize(true)
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(RecyclerLinearDivider())
    }
    val bnPreview:TextView = textView {
        textSize = 14f
        setTextColor(android.graphics.Color.WHITE)
        gravity = Gravity.CENTER
        corner(dp(20))
        setBackgroundColor(color(R.color.blue))
    }
    override val root: View = ctx.frameLayout {
        setPadding(paddingLeft,dip(12),paddingRight,paddingBottom)
        clipToPadding = false
        // Tab mode stacks the TabView above the pager in a vertical LinearLayout; list mode puts
        // rv straight into the frame, and the pager is then never attached.
        if (showTab){
            add(linearLayout {
                orientation = LinearLayout.VERTICAL
                val tab = TabView(ctx,if (live)context.resources.getStringArray(R.array.device_select)
                else context.resources.getStringArray(R.array.device_select2)).apply {
                    minimumHeight=dip(30)
                }
                add(tab, lParams(width=matchParent, height = wrapContent, gravity = Gravity.CENTER_HORIZONTAL, weight = 0f) {
                    leftMargin = dip(50)
                    rightMargin = leftMargin
                })
                add(viewPager, lParams(width=matchParent, height = matchParent){
                    topMargin= dip(10)
                })
                tab.setupWithViewPager2(viewPager)

            }, lParams(width=matchParent, height = matchParent))
        }else{
            add(rv, lParams(width=matchParent, height = matchParent))
        }

        // Added last, so it draws above the list or pager in the FrameLayout, centred horizontally
        // 30dp from the bottom.
        add(bnPreview, lParams(width = dip(240), height = dip(40), gravity = Gravity.BOTTOM.or(Gravity.CENTER_HORIZONTAL)){
            bottomMargin = dip(30)
        })

    }
    /**
     * Throws IllegalArgumentException when given no adapters. In tab mode every adapter goes to
     * the pager in the given order; in list mode only the first is used and any others are
     * ignored.
     */
    fun setListData(vararg adapters:SelectAdapter<*>){
       if (adapters.isEmpty()){
           throw IllegalArgumentException("must set at least one adapter")
       }
        if (showTab){
            viewPager.adapter=SearchDeviceAdapter(adapters)
            // Each tab-mode call registers another callback, and earlier ones stay attached.
            viewPager.registerOnPageChangeCallback(object:ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    // The page position indexes the adapters array directly.
                    adapters[position].refreshSelection()
                    // Position 1 logs the collect event, 2 the history event, and 0 or any other
                    // position the all event.
                    UploadLogWorker.enqueueNewTask(ctx,when(position){
                        1->"SelectDeviceViewCollectButtonClick"
                        2->"SelectDeviceViewHistoryButtonClick"
                        else->"SelectDeviceViewAllButtonClick"
                    })
                }
            })
        }else{
            rv.adapter = adapters[0]
        }

    }
}
