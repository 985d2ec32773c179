/*
 * Builds a settings screen with one row that shows the app's cache size and clears the cache after
 * the user confirms. The row is created in code, not inflated from XML. The size label is kept in
 * tvCache, which is shared by three places: view creation, the first fill of the label and the
 * confirm callback. onCreateView must run before onViewCreated so the label exists when its text
 * is first set.
 */
package com.minelia.vss.action

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.view.LineItemView
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.textView

@AndroidEntryPoint
class CommonFragment : Hilt_CommonFragment() {

    /**
     * Null until generateView runs; safe calls elsewhere make a missing view a no-op.
     */
    private var tvCache: TextView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitle(getString(R.string.currency))
        }

        // Reads the size again each time the view is recreated, so the label is current after
        // returning to this screen.
        tvCache?.text = FileUtil.getCacheSize(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = generateView(inflater.context)
        return view
    }

    companion object {
        fun newInstance(): CommonFragment {
            return CommonFragment()
        }
    }


    private fun generateView(ctx: Context): View {
        val fr = LineItemView(ctx)
        fr.setBackgroundColor(Color.WHITE)
        fr.corner(fr.dp(5f))
        fr.setPadding(fr.dip(12), fr.paddingTop, fr.dip(12), fr.paddingBottom)
        fr.setText(getString(R.string.clear_cache))

        // Gives the row a fixed 40dp height and 18dp margins on each side.
        fr.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fr.dip(40))
            .apply {
                leftMargin = fr.dip(18)
                rightMargin = leftMargin
            }

        tvCache = fr.textView {
            this.textSize = 14f
            setTextColor(Color.BLACK)
        }
        fr.addView(tvCache!!, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Pins the size label to the end side, which is the right in left-to-right layouts,
            // and centres it vertically within the row.
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginEnd = fr.dip(21)
        })


        fr.setOnClickListener {
            // Reuse the dialog if it is already attached, otherwise build a new one
            val msgDialog = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                ?: MsgTipDialog.newInstance(getString(R.string.clearcache_check)).onConfirmed {
                    FileUtil.clearCache(requireContext())
                    // Reads the size again after clearing, so the label shows the new value.
                    tvCache?.text = (FileUtil.getCacheSize(requireContext()))
                }
            // The type check narrows the result of findFragmentByTag and skips showing if the tag
            // belongs to some other fragment type.
            if (msgDialog is MsgTipDialog) {
                msgDialog.show(childFragmentManager)
            }
        }
        return fr
    }
}
