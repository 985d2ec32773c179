/*
 * Lets the user enter an account to share with. The button is enabled only while the text field is
 * non-empty, and a click asks ShareVm whether the account is registered. A true result shows
 * SharedDeviceSelectFragment with the account under "argument1", and false reveals the error text.
 * The view is built once and reused for as long as this fragment instance lives.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.ui.AccountShareUi
import com.minelia.vss.vm.ShareVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AccountSharedFragment : Hilt_AccountSharedFragment() {

    /**
     * Scoped to the host activity, so other fragments of that activity get the same ShareVm
     * instance.
     */
    private val shareVm: ShareVm by activityViewModels()
    private var ui: AccountShareUi? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built only on the first call, and later calls return the same root, so the
        // listeners are attached once.
        if (ui == null) {
            ui = AccountShareUi(inflater.context).also {
                it.et?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Reads the field through ui rather than s, so null or empty text disables
                        // bn.
                        ui?.bn?.let { bn ->
                            bn.isEnabled = !ui?.et?.text?.toString().isNullOrEmpty()
                        }
                    }
                })
            }
            ui?.bn?.setOnClickListener {
                val acc = ui?.et?.text?.toString() ?: return@setOnClickListener
                // Empty text is ignored even if bn is somehow enabled.
                if (acc.isEmpty()) return@setOnClickListener
                checkReg(acc)
            }
        }
        return ui?.root
    }


    // Registered account: open device selection for it; otherwise show the error text.
    private fun checkReg(account: String) {
        lifecycleScope.launch {
            // Every emission is handled, and the collection is tied to this fragment's
            // lifecycleScope.
            shareVm.checkReg(account).collect {
                if (it) {
                    // Reuses any existing instance found under its class-name tag, and otherwise
                    // creates one; either way its arguments are overwritten with the account.
                    val fragment = parentFragmentManager.findFragmentByTag(SharedDeviceSelectFragment::class.java.simpleName)?.let { frag ->
                        frag
                    } ?: run {
                        SharedDeviceSelectFragment.newInstance()
                    }
                    fragment.arguments = bundleOf("argument1" to account)
                    val transaction: FragmentTransaction = parentFragmentManager.beginTransaction()
                    transaction.setReorderingAllowed(true)
                    transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
                    val fragmentTag = fragment.javaClass.simpleName
                    // When a fragment with that tag is already present, the transaction carries no
                    // operations, so no duplicate is pushed onto the back stack.
                    if (parentFragmentManager.findFragmentByTag(fragmentTag) == null) {
                        transaction.replace(R.id.desc_fragment, fragment, fragmentTag)
                        transaction.addToBackStack(null)
                    }
                    // Commits even after state is saved, and such a commit may be lost on restore.
                    transaction.commitAllowingStateLoss()
                } else {
                    // Nothing in this fragment hides the error text again.
                    ui?.tvError?.visibility = View.VISIBLE
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitle(getString(R.string.share_user))
        }
    }


    companion object {
        fun newInstance() = AccountSharedFragment()
    }
}
