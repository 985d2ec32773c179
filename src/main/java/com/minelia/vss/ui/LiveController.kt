/*
 * Builds the overlay controls for a live video player with Splitties' view DSL and places them
 * inside a PlayerLayout. A quality icon goes in vodBg, two 32dp buttons go in endBns, a TouchView
 * sits at the bottom-end and a full-size panel lies on top. Every child view is created first in
 * init, because the root block only attaches them. Tapping cloud logs an event and shows or hides
 * step. chat, restore and tvReturn get no listeners here, and setSteam swaps the quality icon.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quameria.lib.views.TouchView
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.imageResource

class LiveController(override val ctx: Context) : Ui {
    override val root : PlayerLayout
    /**
     * Starts with the same drawable that setSteam(true) sets, so the icon shows high quality until
     * setSteam is called.
     */
    val quality:ImageView
    private val cloud:ImageView
    val chat:ImageView
    val restore : TextView
    val tvReturn : TextView
    val step: TouchView
    val ten: FrameLayout
    init {
        quality = imageView {
            id = View.NO_ID
            imageResource = R.drawable.ic_hd_white
        }
        cloud = imageView {
            id = View.NO_ID
            imageResource = R.drawable.select_cloud2
            setBackgroundResource(R.drawable.ic_shape_player_bn)
            val dp4 = dp(4f).toInt()
            setPadding(dp4,dp4,dp4,dp4)
            // Each tap enqueues a log task and then toggles step's visibility and cloud's selected
            // flag together. step starts GONE and cloud starts unselected, so they stay in sync:
            // the first tap gives VISIBLE and selected, the second gives GONE and unselected.
            setOnClickListener {
                UploadLogWorker.enqueueNewTask(ctx,"PlayFullScreenPTZButtonClick")
                step.visibility = if (step.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                it.isSelected = !it.isSelected
            }
        }
        chat = imageView {
            id = View.NO_ID
            imageResource = R.drawable.select_intercom2
            setBackgroundResource(R.drawable.ic_shape_player_bn)
            val dp4 = dp(4f).toInt()
            setPadding(dp4,dp4,dp4,dp4)
        }
        restore = textView {
            id = View.NO_ID
            textSize = 12f
            setTextColor(Color.WHITE)
            // restore and tvReturn are styled the same and differ only in text. Only the
            // horizontal padding becomes 14dp and the vertical padding is kept. The 28dp height
            // set at layout time holds one ellipsized line.
            ViewExt.corner(this, dp(14f))
            gravity = Gravity.CENTER
            setText(R.string.continue_play)
            val dp14 = dp(14f).toInt()
            setPadding(dp14, paddingTop, dp14, paddingBottom)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setBackgroundColor(Color.parseColor("#26FFFFFF"))
        }

        tvReturn = textView {
            id = View.NO_ID
            textSize = 12f
            setTextColor(Color.WHITE)
            ViewExt.corner(this, dp(14f))
            gravity = Gravity.CENTER
            setText(R.string.back)
            val dp14 = dp(14f).toInt()
            setPadding(dp14, paddingTop, dp14, paddingBottom)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setBackgroundColor(Color.parseColor("#26FFFFFF"))
        }

        step = TouchView(ctx).apply {
            visibility = View.GONE
        }


        // Full-size panel that is hidden at start. It is added to root last, so when shown it
        // draws over every other control.
        ten = frameLayout {
            id= View.NO_ID
            setBackgroundColor(Color.DKGRAY)
            val dp18 = dp(18)
            setPadding(dp18, paddingTop, dp18, paddingBottom)
            visibility = View.GONE
            add(textView{
                id = View.NO_ID
                setText(R.string.ten_min_tip)
                setTextColor(Color.WHITE)
                textSize = 14f
                gravity = Gravity.CENTER_HORIZONTAL
            },lParams{
                gravity = Gravity.CENTER
                bottomMargin = dp(25)

            })
            add(restore,lParams(width = dp(100),height = dp(28)){
                gravity = Gravity.CENTER
                topMargin = dp(25)
                marginStart = dp(55)
            })
            add(tvReturn,lParams(width = dp(100),height = dp(28)){
                gravity = Gravity.CENTER
                topMargin = dp(25)
                marginEnd = dp(55)
            })
        }


        root = PlayerLayout(ctx).apply {
            vodBg.add(quality,lParams(width = dp(24), height = dp(24)) {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = dp(118)
            })
            // Each button gets 6dp above and below, so adjacent margins leave 12dp between the two
            // 32dp buttons.
            endBns.add(cloud,LinearLayout.LayoutParams(dp(32),dp(32)).apply{
                val dp4 = dp(6)
                bottomMargin = dp4
                topMargin = bottomMargin
            })
            endBns.add(chat,LinearLayout.LayoutParams(dp(32),dp(32)).apply{
                val dp5 = dp(6)
                bottomMargin = dp5
                topMargin = bottomMargin
            })
            add(step,lParams(width = dp(60),height = dp(60)){
                gravity = Gravity.END or Gravity.BOTTOM
                marginEnd = dp(56)
                bottomMargin = dp(48)
            })

            add(ten,lParams(matchParent,matchParent)
            )


        }
    }

    /**
     * true selects ic_hd_white and false selects ic_flu_white. The method only changes the icon.
     */
    fun setSteam(high :Boolean){
        if (high){
            quality.imageResource = R.drawable.ic_hd_white
        }else{
            quality.imageResource = R.drawable.ic_flu_white
        }
    }
}
