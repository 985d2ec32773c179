/*
 * Builds a help list in code: one white, rounded, 40dp-high row for each entry of the
 * R.array.help_item string array, each followed by a 6dp gap. Tapping a row opens NavHostActivity
 * hosting WebFragment, with the row's title passed as "argument1". Once the view exists, the
 * toolbar's end drawables are cleared and its title is set to the help centre string.
 */
package com.minelia.vss.action

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.fragment.app.Fragment
import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.view.LineItemView
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.horizontalPadding
import splitties.views.topPadding

class HelpFragment : Fragment() {
    companion object {
        fun newInstance() = HelpFragment()
    }

    /**
     * Lazy, so resources are read only when generateView first runs, after the fragment is
     * attached; an empty array gives only the padded, empty layout.
     */
    private val titles by lazy {
        resources.getStringArray(R.array.help_item)
    }

    private fun generateView(ctx: Context): View = ctx.verticalLayout {
        horizontalPadding = dip(18)
        topPadding = dip(10)
        for (title in titles) {
            add(view(::LineItemView) {
                setBackgroundColor(Color.WHITE)
                corner(dp(5))
                horizontalPadding = dip(12)
                setText(title)
                setOnClickListener {
                    NavHostActivity.start(context, WebFragment::class.java) { intent ->
                        intent.putExtra("argument1", title)
                    }
                }
            }, lParams(width = matchParent, height = dip(40)))
            // A zero-width spacer that adds only vertical gap, so the last row is also followed by
            // 6dp.
            add(view<Space>(), lParams(width = 0, height = dip(6)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return generateView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.help_center))
        }
    }
}
