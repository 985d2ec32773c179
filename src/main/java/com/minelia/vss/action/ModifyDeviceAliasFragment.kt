/*
 * Builds a screen for entering a device alias: a single-line box capped at 20 characters with a
 * delete icon at its end, a hint line, a spacer and a confirm button at the bottom. The confirm
 * button is enabled only while the box holds text. A click posts the text as a fragment result and
 * then goes back. The et field links the parts: it is set while onCreateView builds the layout,
 * and the text watcher, the click handler and the touch listener added in onViewCreated all read
 * it, so the view must be built before those listeners run.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

import com.minelia.vss.R
import com.minelia.vss.ext.FragmentExt

import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.drawable
import splitties.resources.str
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.setCompoundDrawables

class ModifyDeviceAliasFragment : Fragment() {

    companion object {

        fun newInstance() = ModifyDeviceAliasFragment()
    }

    /**
     * Null until onCreateView assigns it, and it is read by listeners installed both there and in
     * onViewCreated.
     */
    private var et: AppCompatEditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.context.verticalLayout {
            horizontalPadding = dip(18)

            AppCompatEditText(context).apply {
                background = GradientDrawable().apply {
                    setStroke(dip(1), Color.LTGRAY)
                    setCornerRadius(dp(5f))
                }
                textSize = 12f
                hint = str(R.string.input_device_name)
                setHintTextColor(Color.GRAY)
                setTextColor(Color.BLACK)
                imeOptions = EditorInfo.IME_ACTION_DONE
                maxLines = 1
                // LengthFilter applies to pasted text as well as typing, so the alias never
                // exceeds 20 characters.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
                setSingleLine(true)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                horizontalPadding = dip(10)

                // setCompoundDrawables draws the icon at the bounds set here, so without setBounds
                // an 18dp square it would not appear at the intended size.
                drawable(R.drawable.ic_delete)?.let { delDrawable ->
                    delDrawable.setBounds(0, 0, dip(18), dip(18))
                    setCompoundDrawables(end = delDrawable)
                }

                et = this
            }
            addView(et!!, LinearLayout.LayoutParams(matchParent, dip(36)))

            addView(textView {
                setText(R.string.device_alias_limit)
                textSize = 12f
                setTextColor(Color.GRAY)
            }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                topMargin = dip(10)
            })

            // A zero-size space with weight 1 takes all leftover height, which pushes the confirm
            // button down to sit above its 60dp bottom margin.
            addView(space(), LinearLayout.LayoutParams(0, 0).apply {
                gravity = -1
                weight = 1f
            })

            addView(textView(theme = R.style.Button) {
                setText(com.minelia.vss.R.string.ascertain)

                // Starts disabled because the box starts empty; the watcher below updates it on
                // each edit, so typing "a" enables it and deleting back to "" disables it again.
                isEnabled = false

                et?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val text = et?.text?.toString()
                        isEnabled = !text.isNullOrEmpty()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
                setOnClickListener {
                    val text = et?.text?.toString()
                    if (!text.isNullOrEmpty()) {
                        // A listener registered for key "argument1" reads the alias from the
                        // "argument2" entry of this bundle.
                        setFragmentResult("argument1", bundleOf("argument2" to text))

                        // The result is set before going back, so it is already posted when the
                        // previous screen returns.
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }, LinearLayout.LayoutParams(matchParent, dip(40)).apply {
                leftMargin = dip(40)
                rightMargin = dip(40)
                bottomMargin = dip(60)
            })
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        FragmentExt.setToolBar(this) {
            clearEndDrawables()
            setTitle(getString(R.string.modify_devicename))
        }

        // A tap released over the trailing delete icon clears the input
        et?.setOnTouchListener { v, event ->
            var consume = false
            // The x position is measured from the box's left edge, so on a box 300dp wide any
            // release past 276dp counts as a tap on the icon. Returning true consumes only that
            // release, and all other touches pass through to the box.
            if (event != null && event.action == MotionEvent.ACTION_UP && event.x > et!!.width - requireContext().dip(24)) {
                consume = true
                et?.setText(null)
            }
            consume
        }
    }
}
