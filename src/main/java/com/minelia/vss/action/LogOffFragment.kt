/*
 * Shows an account-deletion screen built in code, confirms the choice in a dialog, then asks the
 * shared view model to unregister and reacts to the result. The button leads to showConfirmDialog,
 * whose confirm callback shows a loading indicator and calls vm.unregister. Meanwhile onCreate
 * collects the view model's unregister results while the fragment is started. Success ends the
 * loading state and broadcasts that the login token is invalid, and failure shows an error
 * message.
 */
package com.minelia.vss.action

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.vm.UserInfoVM
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.bottomPadding
import splitties.views.dsl.core.add
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.padding
import splitties.views.textColor
import splitties.views.topPadding

@AndroidEntryPoint
class LogOffFragment : Hilt_LogOffFragment() {
    /**
     * Scoped to the host activity, so the same instance is shared with that activity's other
     * fragments and outlives this fragment's recreation.
     */
    val vm: UserInfoVM by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // The block runs only while the fragment is at least STARTED. It is cancelled on stop
            // and relaunched on the next start, so the UI calls below do not run while the
            // fragment is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.unregister.collect {
                    if (it.isSuccess) {
                        // Pairs with BaseActivity.loading in the confirm callback of
                        // showConfirmDialog.
                        BaseActivity.loadEnd(this@LogOffFragment)
                        // Tell the app the current login token is no longer valid
                        val intent = Intent("${requireContext().packageName}.MESSAGE_ACTION_TOKEN_INVALID")
                        // Receivers must register for exactly this package-prefixed action with
                        // LocalBroadcastManager. Delivery stays inside this app's process.
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                    } else {
                        BaseActivity.fail(this@LogOffFragment, getString(R.string.unregister_fail))
                    }
                }
            }
        }
    }

    /**
     * Builds a vertical column: a bold tip with an icon above it, a white rounded card of
     * formatted notes, a flexible gap, and the unregister button at the bottom.
     */
    private fun generateView(ctx: Context): View {
        return ctx.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            topPadding = dip(40)
            bottomPadding = dip(50)
            add(textView {
                textSize = 14f
                textColor = Color.BLACK
                setText(R.string.unregister_tip)
                maxWidth = dip(200)
                gravity = Gravity.CENTER_HORIZONTAL
                setLineSpacing(dip(3f), 1f)
                compoundDrawablePadding = dip(16)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_logoff, 0, 0)
            }, LinearLayout.LayoutParams(wrapContent, wrapContent))
            add(textView {
                padding = dip(12)
                textSize = 13f
                textColor = Color.BLACK
                gravity = Gravity.CENTER_VERTICAL
                // The card text is a bold heading, a blank line, then two items, each a black line
                // followed by a gray detail line, separated by a blank line.
                text = buildSpannedString {
                    bold {
                        append(context.resources.getString(R.string.unregister_tips))
                    }
                    append("\n\n")
                    append(context.resources.getString(R.string.unregister_tips1))
                    append("\n")
                    color(context.color(R.color.gray)) {
                        append(context.resources.getString(R.string.unregister_tips1_1))
                    }
                    append("\n\n")
                    append(context.resources.getString(R.string.unregister_tips2))
                    append("\n")
                    color(context.color(R.color.gray)) {
                        append(context.resources.getString(R.string.unregister_tips2_1))
                    }
                }
                setLineSpacing(dip(5f), 1f)
                backgroundColor = Color.WHITE
                corner(dip(6f))
            }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                horizontalMargin = dip(18)
                topMargin = dip(20)
            })
            // With zero size and weight 1, the space takes all leftover height, which pushes the
            // button to the bottom of the column.
            add(space(), lParams(0, 0, weight = 1f))

            // Tapping only opens the confirmation dialog. Nothing is unregistered until the user
            // confirms.
            add(textView(theme = R.style.Button) {
                setText(R.string.un_register)
                setOnClickListener {
                    showConfirmDialog()
                }
            }, lParams(dip(240), dip(38), gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, weight = 0f))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = generateView(inflater.context)

    private fun showConfirmDialog() {
        // Reuses a dialog already attached under the class-name tag before creating a new one with
        // the confirm callback.
        val dialog =
            childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName) ?: MsgTipDialog.newInstance(
                getString(R.string.unregister_confirm)
            ).onConfirmed {
                // The loading indicator is shown before the request starts, and the collector in
                // onCreate ends it on success.
                BaseActivity.loading(this, getString(R.string.unregistering), false)
                vm.unregister(getString(R.string.app_name))
            }

        // findFragmentByTag returns a plain Fragment, so the type check narrows it before show is
        // called.
        if (dialog is MsgTipDialog)
            dialog.show(childFragmentManager)

    }

    companion object {
        fun newInstance(): LogOffFragment = LogOffFragment()
    }
}
