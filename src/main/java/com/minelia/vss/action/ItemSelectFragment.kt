/*
 * Shows a list of string options as a full-width dialog pinned to the bottom of the window, with a
 * cancel row last. The options travel in the fragment arguments and are read back in onCreate.
 * onCreateView then turns each option into a 50dp tappable row, separated by 1dp grey dividers.
 * Tapping an option passes its text to the callback set through onItemClicked and then dismisses
 * the dialog; cancel only dismisses. The custom show and onDetach share a pending flag, so a
 * second show is ignored until the dialog has been detached.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

class ItemSelectFragment : DialogFragment() {
    /**
     * Null until onCreate reads the arguments; while null, no option rows are built and only the
     * cancel row appears.
     */
    private var itemAttrs: Array<String>? = null
    /**
     * Held only by this instance, not in the arguments; with no callback set, a tap just
     * dismisses.
     */
    private var itemClickEvent: ((String) -> Unit)? = null
    private var showPending = false


    companion object {
        fun newInstance(attrs: Array<String>): ItemSelectFragment {
            val fragment = ItemSelectFragment()
            // Keeping the array in the arguments lets onCreate read it again when the system
            // recreates the fragment.
            val args = bundleOf("argument1" to attrs)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.popupDialog)
        itemAttrs = arguments?.getStringArray("argument1")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.context.verticalLayout {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // A plain ColorDrawable has no intrinsic height, so the override gives each divider
            // its 1dp thickness.
            dividerDrawable = object : ColorDrawable(Color.parseColor("#ECECEC")) {
                override fun getIntrinsicHeight(): Int {
                    return dip(1)
                }
            }
            itemAttrs?.forEach { attr ->
                addView(textView {
                    textSize = 14f
                    setTextColor(Color.BLACK)
                    text = attr
                    gravity = Gravity.CENTER
                    setOnClickListener {
                        itemClickEvent?.invoke(attr)
                        dismiss()
                    }
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(50)))
            }
            addView(textView {
                textSize = 14f
                setTextColor(Color.BLUE)
                setText(R.string.cancel)
                gravity = Gravity.CENTER
                setOnClickListener {
                    dismiss()
                }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(50)))
            setPadding(paddingLeft, dip(12), paddingRight, dip(12))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // before showing,set the dialog's position at the bottom

        val params = dialog?.window?.attributes
        // dialog width
        params?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            // height
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        // Assigning the attributes back applies the new width, height and gravity to the window.
        dialog?.window?.attributes = params
    }

    fun show(fm: FragmentManager) {
        // Skips a second show while this instance is already added or its add is still pending,
        // which would otherwise make the fragment manager throw.
        if (isAdded || showPending) return
        showPending = true
        super.show(fm, ItemSelectFragment::class.java.simpleName)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the flag lets this same instance be shown again once it has been dismissed and
        // detached.
        showPending = false
    }

    fun onItemClicked(block: (String) -> Unit) {
        itemClickEvent = block
    }
}
