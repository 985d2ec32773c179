/*
 * Runs the verification-code step of registration or password reset for an account and password
 * passed in through the arguments. onCreate reads those arguments and starts three collectors on
 * the view model; onCreateView builds the AuthUi once, wires its clicks and requests a code right
 * away. Confirming sends the entered code to vm.register or vm.forget, depending on fromRegister,
 * and disables the confirm button. The register and forget collectors enable it again, show the
 * outcome and, on success, return to the login screen through toLogin.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.BaseActivity.Companion.fail
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.succeed
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.ui.AuthUi
import com.minelia.vss.vm.AuthVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AuthFragment : Hilt_AuthFragment() {

    private val vm by viewModels<AuthVm>()

    private var ui: AuthUi? = null

    private var fromRegister = false
    private var account: String? = null
    private var password: String? = null

    private var countryCode: String? = null

    /**
     * Calls popBackStack with flags 0, which pops every entry above the first one and keeps the
     * first. If the back stack is empty, getBackStackEntryAt(0) throws, so the catch block shows
     * LoginFragment directly instead.
     */
    private fun toLogin() {
        try {
            val first = parentFragmentManager.getBackStackEntryAt(0)
            parentFragmentManager.popBackStack(first.id, 0)
        } catch (e: Exception) {
            // Once the manager has saved its state, no transaction is built at all.
            if (parentFragmentManager.isStateSaved) return
            val remove = parentFragmentManager.findFragmentByTag(LoginFragment::class.java.simpleName)
                ?: LoginFragment.newInstance()
            parentFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                setCustomAnimations(
                    R.anim.slide_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.slide_out
                )
                val tag = remove::class.java.simpleName
                // If a fragment with that tag is already attached, nothing is replaced or added to
                // the back stack, though the empty transaction is still committed.
                parentFragmentManager.findFragmentByTag(tag)
                    ?: replace(R.id.desc_fragment, remove, tag)
                    .addToBackStack(null)
                commitAllowingStateLoss()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromRegister = arguments?.getBoolean("argument1") ?: false
        account = arguments?.getString("argument2")
        password = arguments?.getString("argument3")
        countryCode = arguments?.getString("argument4")
        // Without both values the screen cannot work, so it leaves, and no collectors are started.
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
            activity?.onBackPressedDispatcher?.onBackPressed()
            return
        }
        observeCodeSendEvent()
        observePasswordForget()
        observeAccountRegister()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Returning null matches the early exit in onCreate, where the fragment gave up before
        // inflating anything.
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) return null
        // The AuthUi is built once and reused if the view is recreated, so the click handlers and
        // the first sendCode run only on the first creation.
        if (ui == null) {
            ui = AuthUi(inflater.context)
            if (fromRegister) {
                ui?.tipPage?.text = getString(R.string.register_title)
            } else {
                ui?.tipPage?.text = getString(R.string.forget_password)
            }
            ui?.count?.let { label ->
                label.onClick { vm.sendCode(account!!) }
            }
            ui?.toLogin?.let { label ->
                label.onClick { toLogin() }
            }
            ui?.bnSure?.let { view ->
                view.onClick {
                    val built = ui?.etCode?.text?.toString()?.trim() ?: ""
                    // The trimmed code must have at least 6 characters; for example, "12345" shows
                    // the failure tip and sends no request.
                    if (built.length < 6) {
                        tipping(getString(R.string.code_verification_failed))
                        return@onClick
                    }
                    loading()
                    if (fromRegister) {
                        vm.register(account!!, built, password!!, countryCode)
                    } else {
                        // The app name is passed along with the account, code and password.
                        vm.forget(account!!, built, password!!, getString(R.string.app_name))
                    }
                    // Stays disabled until the register or forget collector receives a result,
                    // which blocks repeat submits in the meantime.
                    ui?.bnSure?.isEnabled = false
                }
            }
            vm.sendCode(account!!)
        }
        return ui?.root
    }

    private fun observeAccountRegister() {
        lifecycleScope.launch {
            // Collection stops when the fragment drops below STARTED and restarts when it returns.
            // Because this is launched from onCreate, ui may still be null, hence the ?. calls.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.register.collect { result ->
                    ui?.bnSure?.isEnabled = true
                    if (result.isSuccess) {
                        succeed(getString(R.string.register_success))
                        toLogin()
                    } else {
                        // Uses the result's own message when present and the local string
                        // otherwise.
                        fail(result.resultMessage ?: getString(R.string.register_fail))
                    }
                }
            }
        }
    }

    private fun observeCodeSendEvent() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Passes the account and whether sending succeeded to the UI on each send result.
                vm.codeSend.collect { result ->
                    ui?.refresh(account,result.isSuccess)
                }
            }
        }
    }

    private fun observePasswordForget() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.forget.collect { result ->
                    ui?.bnSure?.isEnabled = true
                    if (result.isSuccess) {
                        succeed(getString(R.string.modify_success))
                        toLogin()
                    } else {
                        fail(result.resultMessage ?: getString(R.string.modify_failed))
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(): AuthFragment {
            return AuthFragment()
        }
    }


}
