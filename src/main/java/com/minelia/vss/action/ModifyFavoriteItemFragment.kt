/*
 * Builds a screen for renaming a favorite entry. It shows a bordered single-line text field and a
 * confirm button, which a weighted spacer pushes down above a fixed bottom gap. The view model is
 * shared with the parent fragment, so the entry edited is whatever sits in its collectorData, and
 * that entry's nickname fills the field. The button is enabled only while the trimmed text is
 * non-empty. A click renames the entry in place and sends it through the view model's update flow,
 * which either closes the screen or restores the old name and shows a failure tip.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.minelia.vss.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.vm.FavoriteVm

import kotlinx.coroutines.launch

import splitties.dimensions.dip
import splitties.resources.str
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.horizontalPadding
import splitties.views.topPadding

class ModifyFavoriteItemFragment : Fragment() {

    /**
     * Scoped to the parent fragment, so this fragment must be hosted as a child;
     * requireParentFragment throws otherwise.
     */
    private val vm: FavoriteVm by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Assigned in onCreateView and read by the listeners set up in onViewCreated, which relies on
     * onCreateView having run first.
     */
    private var et: EditText? = null

    private var bn: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.context.verticalLayout {
            topPadding = dip(10)
            horizontalPadding = dip(18)
            et = AppCompatEditText(context).apply {
                background = GradientDrawable().apply {
                    setStroke(dip(1), Color.LTGRAY)
                    cornerRadius = dip(5f)
                }
                textSize = 12f
                hint = str(R.string.input_collection_name)
                setHintTextColor(Color.GRAY)
                setTextColor(Color.BLACK)
                imeOptions = EditorInfo.IME_ACTION_DONE
                maxLines = 1
                setSingleLine(true)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                horizontalPadding = dip(10)
            }
            bn = textView(theme = R.style.Button) {
                setText(R.string.ascertain)
                // Starts disabled until afterTextChanged sees non-blank text, including text
                // written by the collectorData observer.
                isEnabled = false
            }
            addView(et!!, LinearLayout.LayoutParams(matchParent, dip(36)))
            addView(space(), LinearLayout.LayoutParams(0, 0).apply {
                gravity = -1
                // With zero height and weight 1, this spacer takes all leftover vertical space, so
                // the button sits just above the 60dp bottom gap.
                weight = 1f
            })
            addView(bn!!, LinearLayout.LayoutParams(matchParent, dip(40)).apply {
                leftMargin = dip(60)
                rightMargin = leftMargin
            })
            addView(space(), LinearLayout.LayoutParams(0, dip(60)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.collection_name))
        }
        et?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming first means "   " becomes "" and keeps the button disabled, while "ab "
                // enables it.
                bn?.isEnabled = et?.text?.toString()?.trim().let {
                    !it.isNullOrEmpty()
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        vm.collectorData.observe(viewLifecycleOwner) {
            // Each new value overwrites whatever the user typed and, through afterTextChanged,
            // re-evaluates the button.
            et?.setText(it.data.nickname)
        }
        bn?.setOnClickListener {
            // Nothing happens until an entry has been loaded.
            val data = vm.collectorData.value?.data ?: return@setOnClickListener
            // The nickname is changed on the shared object before the update result is known, so
            // the old value is kept to undo it on failure.
            val oldName = data.nickname
            data.nickname = et?.text?.toString()?.trim() ?: return@setOnClickListener
            lifecycleScope.launch {
                // Each emitted result is handled: true pops this screen through the back
                // dispatcher, while false reverts the nickname and shows a message.
                vm.update(data).collect {
                    if (it) {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    } else {
                        data.nickname = oldName
                        tipping(getString(R.string.modify_failed))
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance() = ModifyFavoriteItemFragment()
    }
}
