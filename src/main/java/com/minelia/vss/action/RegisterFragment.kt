/*
 * Registers a new account: it checks the entered account and password locally, asks the view model
 * to check the account, and on success opens the auth fragment with the entered data. The view is
 * built once and kept in ui. The click handler and the country picker set the account, password
 * and country fields, and toAuthFragment reads them later. Check results are collected from
 * onCreate, and each one re-enables the register button that the click handler disabled.
 */
package com.minelia.vss.action

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.aliyun.iot.aep.sdk.IoTSmart
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.ui.RegisterUi
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.vm.RegisterVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RegisterFragment : Hilt_RegisterFragment() {
    private var ui: RegisterUi? = null
    private val vm by viewModels<RegisterVm>()
    private var account: String? = null
    private var password: String? = null
    private var country: IoTSmart.Country? = null

    // Hands the entered account data over to the auth step
    private fun toAuthFragment() {
        // If an AuthFragment is already registered under this tag, the tag check below skips the
        // replace, so the commit only leaves the new arguments on that instance.
        val fragment = parentFragmentManager.findFragmentByTag(AuthFragment::class.java.simpleName)
            ?: AuthFragment.newInstance()
        val bundle = Bundle()
        bundle.putBoolean("argument1", true)
        bundle.putString("argument2", account)
        bundle.putString("argument3", password)
        // The country code is null when no country has been read, so the auth step can receive a
        // null value under this key.
        bundle.putString("argument4", country?.code)
        fragment.arguments = bundle
        parentFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            setCustomAnimations(R.anim.slide_in,R.anim.fade_out,R.anim.fade_in,R.anim.slide_out)
            val tag = fragment::class.java.simpleName
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                replace(R.id.desc_fragment, fragment, tag)
                addToBackStack(null)
            }
        }.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This starts in onCreate, not per view, so the fragment has a single collector that
        // outlives view recreation.
        observeCodeSendEvent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view tree is built only while ui is null, so returning from the back stack reuses
        // the same views, typed text and listeners.
        if (ui == null) {
            ui = RegisterUi(inflater.context)
            ui?.bnRegister?.onClick {
                // The checks run in order: the agreement checkbox, then empty fields, then the
                // StringUtil.isAccord password rule. Loading is shown and the button disabled only
                // when all three pass.
                if (ui?.checkbox?.isChecked == false) {
                    tipping(getString(R.string.please_read_first))
                    return@onClick
                }
                account = ui?.etMailRegister?.text?.toString()?.trim()
                password = ui?.etPswRegister?.text?.toString()?.trim()
                // An empty account shows the password format message as well.
                if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
                    tipping(getString(R.string.password_format_error))
                    return@onClick
                }
                if (!StringUtil.isAccord(password!!)) {
                    tipping(getString(R.string.password_format_error))
                }else {
                    loading(getString(R.string.checking_account))
                    vm.checkAccount(account!!)
                    ui?.bnRegister?.isEnabled = false
                }
            }
            ui?.tvCountry?.onClick {
                val intent = Intent(context, CountryActivity::class.java)
                requestResultLauncher.launch(intent)
            }
        }
        return ui?.root
    }

    /**
     * This is declared as a property initializer so it is registered before the fragment reaches
     * STARTED, as the Activity Result API requires.
     */
    private val requestResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // The chosen country is read back from IoTSmart, not from the returned Intent, and
            // only on RESULT_OK.
            val rCountry = IoTSmart.getCountry().also { country = it }
            if (!rCountry.areaName.isNullOrEmpty()) {
                ui?.tvCountry?.text = rCountry.areaName
            }
        }
    }

    override fun onDestroy() {
        requestResultLauncher.unregister()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label follows the SDK's current country each time the view is created. An empty area
        // name leaves the label's existing text.
        val rCountry = IoTSmart.getCountry().also { country = it }
        if (!rCountry.areaName.isNullOrEmpty()) {
            ui?.tvCountry?.text = rCountry.areaName
        }
    }

    private fun observeCodeSendEvent() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.accountCheck.collect { result ->
                    ui?.bnRegister?.isEnabled = true
                    if (result.isSuccess) {
                        loadEnd()
                        toAuthFragment()
                    } else {
                        // A null result message falls back to the literal "request failed".
                        tipping(result.resultMessage ?: "request failed")
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance() = RegisterFragment()
    }
}
