/*
 * Builds a change-password screen in code, with three password fields and a confirm button that
 * stays disabled until all three fields hold text. On click, the input is checked locally: first
 * the format of every field, then that the new password differs from the old one, then that the
 * two new entries match. Only after that does it call the view model's modify. The result arrives
 * through a flow on that view model, which is scoped to the parent fragment. Collection of that
 * flow starts in onCreate, while the fields are assigned in onCreateView, which must run before
 * onViewCreated attaches their listeners.
 */
package com.minelia.vss.action

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.minelia.vss.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.view.EditCanSee
import com.minelia.vss.vm.UserInfoVM
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.drawable
import splitties.resources.str
import splitties.views.dsl.core.add
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding

/**
 * Hilt injects this fragment through the generated base class it extends.
 */
@AndroidEntryPoint
class ModifyPasswordFragment : Hilt_ModifyPasswordFragment() {
    // Shared with the parent fragment
    private val vm: UserInfoVM by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * The views stay null until onCreateView assigns them, so every later access goes through safe
     * calls or non-null assertions.
     */
    private var oldPsw: EditText? = null
    private var newPsw: EditText? = null
    private var newPsw2: EditText? = null
    private var confirm: TextView? = null

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle to build its screen.
         */
        fun newInstance() = ModifyPasswordFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The collector is tied to the fragment's own lifecycle, not the view's, and is started
        // once per fragment instance.
        observePasswordChanged()
    }

    /**
     * Enables confirm only when all three texts are non-empty; a field that is still null counts
     * as empty. For example, "abc", "" and "x" give false, so the button stays disabled.
     */
    private fun checkInputInvalid() {
        confirm?.isEnabled =
            oldPsw?.text?.toString().isNullOrEmpty().not() && newPsw?.text?.toString().isNullOrEmpty()
                .not() && newPsw2?.text?.toString().isNullOrEmpty().not()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // context!! throws if the fragment is not attached. Each drawable gets bounds equal to its
        // intrinsic size before use, and the same two instances are handed to all three fields.
        val open = context!!.drawable(R.drawable.ic_eye_open)
        val close = context!!.drawable(R.drawable.ic_eye_close)
        open?.setBounds(0, 0, open.intrinsicWidth, open.intrinsicHeight)
        close?.setBounds(0, 0, close.intrinsicWidth, close.intrinsicHeight)
        return inflater.context.verticalLayout {
            horizontalPadding = dip(18)
            oldPsw = EditCanSee(context).apply {
                hint = str(R.string.input_old_password)
                textSize = 12f
                horizontalPadding = dip(12)
                setHintTextColor(context.color(R.color.hint))
                setTextColor(Color.BLACK)
                background = GradientDrawable().apply {
                    setStroke(dip(1), Color.LTGRAY)
                    cornerRadius = dp(5f)
                }
                inputType = InputType.TYPE_CLASS_TEXT
                setSeeDrawable(open, close)
            }
            newPsw = EditCanSee(context).apply {
                hint = str(R.string.input_new_password)
                textSize = 12f
                horizontalPadding = dip(12)
                setHintTextColor(context.color(R.color.hint))
                setTextColor(Color.BLACK)
                background = GradientDrawable().apply {
                    setStroke(dip(1), Color.LTGRAY)
                    cornerRadius = dp(5f)
                }
                inputType = InputType.TYPE_CLASS_TEXT
                setSeeDrawable(open, close)
            }
            newPsw2 = EditCanSee(context).apply {
                hint = str(R.string.confirm_password)
                textSize = 12f
                horizontalPadding = dip(12)
                setHintTextColor(context.color(R.color.hint))
                setTextColor(Color.BLACK)
                background = GradientDrawable().apply {
                    setStroke(dip(1), Color.LTGRAY)
                    cornerRadius = dp(5f)
                }
                inputType = InputType.TYPE_CLASS_TEXT
                setSeeDrawable(open, close)
            }
            // The three fields were assigned just above, so the assertions hold at this point.
            add(oldPsw!!, lParams(width = matchParent, height = wrapContent))
            add(space(), lParams(width = 0, height = dip(10)))
            add(newPsw!!, lParams(width = matchParent, height = wrapContent))
            add(space(), lParams(width = 0, height = dip(10)))
            add(newPsw2!!, lParams(width = matchParent, height = wrapContent))
            add(space(), lParams(width = 0, height = dip(15)))

            add(textView {
                setText(R.string.set_password_tips)
                textSize = 12f
                setTextColor(Color.GRAY)
            }, lParams(wrapContent, wrapContent))
            // This weighted zero-height space takes up the leftover height, which pushes the
            // confirm button to the bottom of the screen.
            add(space(), lParams(width = 0, height = 0, weight = 1f))

            confirm = textView(theme = R.style.Button) {
                setText(R.string.ascertain)
                // Starts disabled; only checkInputInvalid turns it on.
                isEnabled = false
            }
            add(confirm!!, lParams(width = matchParent, height = dip(40)) {
                horizontalMargin = dip(40)
                bottomMargin = dip(60)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.modify_password))
        }
        // Each of the three watchers re-checks all fields after every edit, so clearing any one of
        // them disables confirm again.
        oldPsw?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkInputInvalid()
            }

        })
        newPsw?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkInputInvalid()
            }

        })
        newPsw2?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkInputInvalid()
            }

        })
        confirm?.setOnClickListener {
            val op = oldPsw?.text?.toString()
            val np = newPsw?.text?.toString()
            val np2 = newPsw2?.text?.toString()
            // The format check runs first and covers all three fields, so a malformed entry is
            // reported before the equality checks below.
            if (op.isNullOrEmpty() || StringUtil.isAccord(op).not() || np.isNullOrEmpty() || StringUtil.isAccord(np).not() || np2.isNullOrEmpty() || StringUtil.isAccord(np2).not()) {
                BaseActivity.tipping(this, getString(R.string.password_format_error))
            } else {
                // If the old and new values are both "a1b2", this shows the same-password tip and
                // sends no request.
                if (op == np) {
                    BaseActivity.tipping(this, getString(R.string.modify_password_same_tip2))
                    return@setOnClickListener
                }
                // If the new value is "a1b2" and the repeat is "a1b3", this shows the mismatch tip
                // and sends no request.
                if (np != np2) {
                    BaseActivity.tipping(this, getString(R.string.modify_password_same_tip))
                    return@setOnClickListener
                }
                // The loading indicator cannot be cancelled. It is closed by loadEnd or fail in
                // observePasswordChanged once a response arrives.
                BaseActivity.loading(this, getString(R.string.modifying), false)
                // The app name string is passed as the third argument, along with the old and new
                // passwords.
                vm.modify(
                    op,
                    np,
                    getString(R.string.app_name)
                )
            }
        }
    }

    /**
     * Collects passwordModified only while the fragment is at least STARTED. Collection stops on
     * stop and begins again on the next start.
     */
    private fun observePasswordChanged() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.passwordModified.collect { response ->
                    if (response.isSuccess) {
                        BaseActivity.loadEnd(this@ModifyPasswordFragment)
                        // Signal that the current token is no longer valid
                        val intent = Intent(requireContext().packageName + ".MESSAGE_ACTION_TOKEN_INVALID")
                        LocalBroadcastManager.getInstance(requireContext())
                            .sendBroadcast(intent)
                    } else {
                        // When the response carries no message, this falls back to the generic
                        // modify-failed text.
                        BaseActivity.fail(
                            this@ModifyPasswordFragment,
                            response.resultMessage ?: getString(R.string.modify_failed)
                        )
                    }
                }
            }
        }
    }
}
