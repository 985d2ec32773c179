/*
 * Builds a nickname-editing screen: a single-line input, a tip line, and a confirm button pushed
 * to the bottom by a weighted spacer. The confirm button is enabled only while the input holds 1
 * to 32 characters. On click it shows a loading indicator, hands the new name to a UserInfoVM
 * shared with the parent fragment, and goes back at once. The `et` field is set while the views
 * are built in onCreateView and is later read by the text watcher, the click handler and the touch
 * listener set up in onViewCreated. A tap near the end of the input clears it.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.minelia.vss.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.vm.UserInfoVM
import splitties.dimensions.dip
import splitties.resources.drawable
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.horizontalPadding
import splitties.views.setCompoundDrawables

class ModifyNicknameFragment : Fragment() {

    companion object {
        fun newInstance() = ModifyNicknameFragment()
    }

    /**
     * Scoped to the parent fragment, so this screen and its parent share one UserInfoVM instance;
     * requireParentFragment throws if the fragment has no parent.
     */
    private val vm: UserInfoVM by viewModels({ requireParentFragment() })

    /**
     * Assigned during onCreateView and read by every listener below, so those listeners depend on
     * onCreateView having already run.
     */
    private var et : EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.context.verticalLayout {
            horizontalPadding = dip(18)
            val input = editText {
                background = GradientDrawable().apply {
                    setStroke(dip(1), 0xFFCCCCCC.toInt())
                    // Radius is 5dp, converted to pixels with the screen density.
                    cornerRadius = context.resources.displayMetrics.density * 5f
                }
                textSize = 12f
                hint = context.resources.getString(R.string.input_username)
                setHintTextColor(Color.GRAY)
                setTextColor(Color.BLACK)
                imeOptions = EditorInfo.IME_ACTION_DONE
                maxLines = 1
                isSingleLine = true
                gravity = Gravity.CENTER_VERTICAL or Gravity.START
                horizontalPadding = dip(10)
                drawable(R.drawable.ic_delete)?.let {
                    // Bounds are set by hand so the end icon draws as an 18dp square.
                    it.setBounds(0, 0, dip(18), dip(18))
                    setCompoundDrawables(end = it)
                }
                // Must be assigned here, before the confirm button's block below attaches its
                // watcher through `et`.
                et = this
            }
            addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(36)).apply {
                topMargin = dip(10)
                bottomMargin = dip(10)
            })
            val tips = textView {
                setText(R.string.set_nickname_tips)
                textSize = 12f
                setTextColor(Color.GRAY)
            }
            addView(tips, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // A zero-size space with weight 1 takes up the leftover height, which pushes the
            // confirm button to the bottom.
            addView(space(), LinearLayout.LayoutParams(0, 0).apply { gravity = -1; weight = 1f })
            val confirm = textView(theme = R.style.Button) {
                setText(R.string.ascertain)
                // Starts disabled because the input starts empty.
                isEnabled = false
                et?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val text = et?.text?.toString()
                        // For example, an empty field or a 33-character name disables the button,
                        // and a 1-to-32-character name enables it.
                        isEnabled = text != null && text.isNotEmpty() && text.length <= 32
                    }
                })
                setOnClickListener {
                    val newUserName = et?.text?.toString()
                    if (!newUserName.isNullOrEmpty()) {
                        // The update is only dispatched and its result is not awaited, so the
                        // screen closes right after the call.
                        loading(getString(R.string.modifying), false)
                        vm.updateUserInfo(newUserName, null)
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }
            addView(confirm, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(40)).apply {
                leftMargin = dip(40)
                rightMargin = dip(40)
                bottomMargin = dip(60)
            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.user_name))
        }
        // A tap on the trailing delete icon clears the input
        et?.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                val clickX = event.x
                // The hit zone is the last 24dp of the field's width, wider than the 18dp icon.
                // For example, a 300px-wide field at density 2 gives a threshold of 252px, so a
                // release at x greater than 252 clears the text.
                val drawableStart = et?.width!! - (24 * requireContext().resources.displayMetrics.density).toInt()
                if (clickX > drawableStart) {
                    et?.setText(null)
                    // Returning true consumes the release, so the field does not also handle it.
                    return@setOnTouchListener true
                }
            }
            // Any other touch passes through, so normal cursor placement and editing still work.
            false
        }
    }

}
