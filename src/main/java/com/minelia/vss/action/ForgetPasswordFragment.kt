/*
 * Collects an account and a new password typed twice, checks them locally, and passes both to
 * AuthFragment through its arguments bundle. The account field starts from the incoming
 * "argument1" string. Each confirm tap trims the three inputs and stops with a tip at the first
 * failed check. Only when every check passes does it put AuthFragment into R.id.desc_fragment on
 * the back stack.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import com.minelia.vss.R
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.ForgetPasswordUI
import com.minelia.vss.utils.StringUtil
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ForgetPasswordFragment : Hilt_ForgetPasswordFragment() {

    companion object {
        fun newInstance() = ForgetPasswordFragment()
    }

    /**
     * Set from the arguments in onCreate, then overwritten by the trimmed field text on each
     * confirm tap.
     */
    private var account: String? = null
    private var password: String? = null

    private var ui: ForgetPasswordUI? = null

    private fun toAuthFragment() {
        // Reuses an AuthFragment already registered under its simple class name, or creates a new
        // one; either way its arguments are replaced with false plus the current account and
        // password.
        val nextFragment = (parentFragmentManager.findFragmentByTag(AuthFragment::class.java.simpleName) ?: AuthFragment.newInstance()).apply {
            arguments = Bundle().also {
                it.putBoolean("argument1", false)
                it.putString("argument2", this@ForgetPasswordFragment.account)
                it.putString("argument3", this@ForgetPasswordFragment.password)
            }
        }
        // allowStateLoss lets the commit run even after state has been saved, so the transaction
        // may not survive a restore.
        parentFragmentManager.commit(allowStateLoss = true) {
            setReorderingAllowed(true)
            setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out,
            )
            val destinationTag = nextFragment.javaClass.simpleName
            // When that tag already exists the transaction is empty, so repeated taps never stack
            // a duplicate.
            if (parentFragmentManager.findFragmentByTag(destinationTag) == null) {
                replace(R.id.desc_fragment, nextFragment, destinationTag)
                addToBackStack(null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        account = arguments?.getString("argument1")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The UI is built once per fragment instance, so a recreated view returns the same root
        // with its typed text intact.
        if (ui == null) {
            ui = ForgetPasswordUI(inflater.context)
            ui?.etMail?.setText(account)
            ui?.bnSure?.setOnClickListener {
                account = ui?.etMail?.text?.toString()?.trim()
                password = ui?.etPsw?.text?.toString()?.trim()
                val twice = ui?.etPsw2?.text?.toString()?.trim()
                // password!! is reached only after the blank check has passed, because || stops at
                // the first true test.
                if ((account.isNullOrEmpty()) || (password.isNullOrEmpty()) || (!StringUtil.isAccord(password!!))) {
                    BaseActivity.tipping(this@ForgetPasswordFragment, getString(R.string.password_format_error))
                    return@setOnClickListener
                }
                if (password != twice) {
                    BaseActivity.tipping(this@ForgetPasswordFragment, getString(R.string.modify_password_same_tip))
                    return@setOnClickListener
                }
                toAuthFragment()
            }
        }
        return ui?.root
    }
}
