package com.minelia.vss.action

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.aliyun.iot.aep.sdk.IoTSmart
import com.minelia.vss.R
import com.minelia.vss.adapter.AccountAdapter
import com.minelia.vss.bean.Account
import com.minelia.vss.bean.LoginState
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.fail
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.succeed
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.ui.LoginUi
import com.minelia.vss.vm.LoginVM
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment() {
    /**
     * Built once by the first onCreateView and kept afterwards, so every access goes through a
     * null-safe call; before that first call every use is a no-op.
     */
    private var ui: LoginUi? = null
    private val vm: LoginVM by viewModels()
    /**
     * Set only when the register link opens CountryActivity. The result callback reads it to send
     * that result to registration and to hide the login-failure message, then resets it on every
     * result.
     */
    private var toRegister = false

    private fun login() {
        // A null checkbox makes this comparison null == false, which is false, so only an unticked
        // box blocks login.
        if (ui?.checkbox?.isChecked == false) {
            tipping(getString(R.string.please_read_first))
            return
        }
        // Returns without feedback when the field or its text is null; an empty string after
        // trimming still reaches vm.login.
        val alias = ui?.etTelLogin?.text?.toString()?.trim() ?: return
        val pwd = ui?.etPswLogin?.text?.toString()?.trim() ?: return
        loading(getString(R.string.logging_in), false)
        // The button stays disabled until a LoginFailed state or a failed country result turns it
        // back on, so repeated taps cannot start parallel logins.
        ui?.bnLogin?.isEnabled = false
        vm.login(alias, pwd)
    }

    private fun toForget() {
        val fm = parentFragmentManager
        val tag = ForgetPasswordFragment::class.java.simpleName
        // Reuses a fragment already registered under this tag, otherwise creates one; either way
        // the trimmed phone text is passed as "argument1".
        val fragment = fm.findFragmentByTag(tag) ?: ForgetPasswordFragment.newInstance()
        fragment.arguments = bundleOf(
            "argument1" to ui?.etTelLogin?.text?.toString()?.trim()
        )
        fm.beginTransaction()
            .setReorderingAllowed(true)
            .setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
            .apply {
                // Replaces the container and pushes a back-stack entry only when no fragment with
                // this tag is present, so repeated taps do not stack duplicate screens; in that
                // case the transaction commits with no operations.
                if (fm.findFragmentByTag(fragment.javaClass.simpleName) == null) {
                    replace(R.id.desc_fragment, fragment, fragment.javaClass.simpleName)
                    addToBackStack(null)
                }
            }
            .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBar {
            setTitle("")
            clearEndDrawables()
        }
        lifecycleScope.launch {
            // Collection runs only while the fragment is at least STARTED, is cancelled on stop
            // and restarts from the flow's current data on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.accounts.collect { accounts ->
                    ui?.accountAdapter?.submitList(accounts)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Both this collector and the one below respond to LoginFailed by re-enabling the
                // login button.
                vm.loginState.collect { state ->
                    if (state is LoginState.LoginFailed) {
                        ui?.bnLogin?.isEnabled = true
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.loginState.collect { state ->
                    when (state) {
                        is LoginState.LoginSucceeded -> {
                            succeed(getString(R.string.login_success)) {
                                // After the success message, a back press leaves the login screen.
                                activity?.onBackPressedDispatcher?.onBackPressed()
                            }
                        }

                        is LoginState.LoginFailed -> {
                            ui?.bnLogin?.isEnabled = true
                            fail(state.message ?: getString(R.string.password_error))
                        }

                        is LoginState.CheckCountry -> {
                            // Hides the loading dialog, then asks CountryActivity to confirm a
                            // country for this authCode; its result returns to
                            // requestResultLauncher, which finishes the login with
                            // loginFromAliSDK.
                            loadEnd()
                            requestResultLauncher.launch(
                                Intent(context, CountryActivity::class.java)
                                    .putExtra("argument1", state.authCode)
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Listeners are attached only while building the views, so later onCreateView calls return
        // the same root without wiring it again.
        if (ui == null) {
            ui = LoginUi(inflater.context).apply {
                tvOffer?.onClick {
                    toRegister = true
                    requestResultLauncher.launch(
                        Intent(this@LoginFragment.context, CountryActivity::class.java)
                            .putExtra("argument2", "register")
                    )
                }
                tvForget?.onClick { toForget() }
                bnLogin?.onClick { login() }
                accountAdapter?.setOnItemClickListener(object : AccountAdapter.OnItemClickListener {
                    override fun onItemClick(account: String) {
                        etTelLogin?.setText(account)
                        popupWindow?.dismiss()
                    }

                    override fun onItemDelete(account: Account) {
                        vm.removeAccount(account)
                    }
                })
                tvCountry?.onClick {
                    requestResultLauncher.launch(
                        Intent(this@LoginFragment.context, CountryActivity::class.java)
                    )
                }
            }
        }
        return ui?.root
    }

    /**
     * Declared as a property initializer so the launcher is registered during construction, before
     * the fragment is created, as the Activity Result API requires.
     */
    private val requestResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A null country from IoTSmart is handled like a cancelled result: it fails the login
            // unless registration is in progress.
            val areaCode = IoTSmart.getCountry()
            if (areaCode != null) {
                val authCode = result.data?.getStringExtra("argument1")
                // Chooses between registration and finishing a login. Example: tvCountry opened
                // CountryActivity, the result has no "argument1" and no "argument2", so the
                // register branch is taken and nothing happens. With toRegister false and authCode
                // "x", the else branch calls vm.loginFromAliSDK("x").
                if (toRegister || authCode.isNullOrEmpty()) {
                    val alias = result.data?.getStringExtra("argument2")
                    // Registration opens only when the result carries a non-empty "argument2";
                    // otherwise the result is ignored.
                    if (!alias.isNullOrEmpty()) {
                        // 新增账号注册
                        val fm = parentFragmentManager
                        val fragment = RegisterFragment.newInstance()
                        fm.beginTransaction()
                            .setReorderingAllowed(true)
                            .setCustomAnimations(
                                R.anim.slide_in,
                                R.anim.fade_out,
                                R.anim.fade_in,
                                R.anim.slide_out
                            )
                            .apply {
                                if (fm.findFragmentByTag(fragment.javaClass.simpleName) == null) {
                                    replace(
                                        R.id.desc_fragment,
                                        fragment,
                                        fragment.javaClass.simpleName
                                    )
                                    addToBackStack(null)
                                }
                            }
                            .commitAllowingStateLoss()
                    }
                } else {
                    val name = areaCode.areaName
                    // Keeps the current country label when the SDK reports no name.
                    if (name.isNullOrEmpty().not()) {
                        ui?.tvCountry?.text = name
                    }
                    // A loading dialog is shown here and stays up until a later LoginState
                    // arrives.
                    loading(getString(R.string.loading), false)
                    vm.loginFromAliSDK(authCode)
                }
            } else {
                // The failure message is shown only in the login flow; a cancelled or failed
                // registration pick is silent.
                if (toRegister.not()) {
                    ui?.bnLogin?.isEnabled = true
                    fail(getString(R.string.login_fail))
                }
            }
        } else {
            if (toRegister.not()) {
                ui?.bnLogin?.isEnabled = true
                fail(getString(R.string.login_fail))
            }
        }
        // Reset after every result, whatever its outcome, so the next CountryActivity launch is
        // treated as part of a login unless the register link sets the flag again.
        toRegister = false
    }

    override fun onDestroy() {
        // Unregisters the launcher before the fragment is destroyed, so no later result is
        // delivered to a destroyed fragment.
        requestResultLauncher.unregister()
        super.onDestroy()
    }

    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
