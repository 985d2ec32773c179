/*
 * Lets the user log in to a LAN device by entering its name, address, port and credentials, and
 * prefills the fields when a discovered device arrives in the arguments. The five text fields are
 * turned into flows and combined, so the add button is enabled only while every field is
 * non-empty. A click rejects an IP that is already bound, shows a loading tip, disables the button
 * and calls loginAsync on IPDevLoginVm. Each value emitted on vm.login ends the loading,
 * re-enables the button and pushes a BindResultFragment that carries either a source tag or an
 * error message.
 */
package com.minelia.vss.action

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.company.NetSDK.DEVICE_NET_INFO_EX
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.ViewExt.textChanged
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.ui.IPAddUi
import com.minelia.vss.vm.IPDevLoginVm
import dagger.hilt.android.AndroidEntryPoint
import java.nio.charset.Charset
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@AndroidEntryPoint
class IPAddFragment : Hilt_IPAddFragment() {

    companion object {
        fun newInstance(): IPAddFragment = IPAddFragment()
    }

    /**
     * Kept across view recreations, because onCreateView reuses an existing instance instead of
     * inflating again.
     */
    private var ui: IPAddUi? = null
    private val vm: IPDevLoginVm by viewModels()
    /**
     * Non-null only when the "argument1" extra held a DEVICE_NET_INFO_EX; this decides the
     * prefill, the serial number sent to login and the source tag on success.
     */
    private var device: DEVICE_NET_INFO_EX? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and later use the typed lookup; older versions cast with as?, so a value of
        // another type gives null instead of throwing.
        device = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable("argument1", DEVICE_NET_INFO_EX::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("argument1") as? DEVICE_NET_INFO_EX
        }

        // Collected on the fragment's lifecycle rather than the view's, so one collector survives
        // view recreation and still receives results while the view is rebuilt.
        observeLoginHandle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Reusing the same IPAddUi keeps the typed text when the fragment comes back from the back
        // stack.
        ui ?: run { ui = IPAddUi(inflater.context) }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run after onCreateView has set ui, otherwise observeInputHandle returns without
        // wiring anything.
        observeInputHandle()
        setToolBar { setTitle(getString(R.string.login_LAN_device)) }

        // Only address, port and user name are prefilled; the name and password are left for the
        // user to type.
        device?.let {
            ui?.ipaddr?.setText(NetSDKIotApi.toString(it.szIP))
            ui?.port?.setText(it.nPort.toString())
            ui?.username?.setText(NetSDKIotApi.toString(it.szUserName))
        }

        ui?.bnAdd?.onClick {
            // Each value is trimmed, and a missing field silently aborts the click.
            val devName = ui?.devName?.text?.toString()?.trim() ?: return@onClick
            val ip = ui?.ipaddr?.text?.toString()?.trim() ?: return@onClick
            val port = ui?.port?.text?.toString()?.trim() ?: return@onClick
            val userName = ui?.username?.text?.toString()?.trim() ?: return@onClick
            val password = ui?.password?.text?.toString()?.trim() ?: return@onClick
            // Exact string match of the trimmed IP against mIPAddress; if the device list is null,
            // the check is skipped.
            vm.dataCenter.netDevices.value?.forEach {
                if (ip == it.mIPAddress) {
                    tipping(this@IPAddFragment, getString(R.string.device_has_bound))
                    return@onClick
                }
            }
            this@IPAddFragment.loading(getString(R.string.logging))
            // Manually entered devices send a null serial; a searched device's bytes are decoded
            // with the platform default charset.
            val sn = device?.szSerialNo?.let { String(it, Charset.defaultCharset()) }
            vm.loginAsync(sn, devName, ip, port, userName, password)
            // Stays disabled until the login collector re-enables it.
            ui?.bnAdd?.isEnabled = false
        }
    }

    private fun observeInputHandle() {
        val ui = ui ?: return
        // These current texts seed each stateIn, so combine has a value for every field before the
        // first edit.
        val devName = ui.devName?.text?.toString()?.trim()
        val ipaddr = ui.ipaddr?.text?.toString()?.trim()
        val port = ui.port?.text?.toString()?.trim()
        val username = ui.username?.text?.toString()?.trim()
        val password = ui.password?.text?.toString()?.trim()

        val etDevName = ui.devName ?: return
        val etIpaddr = ui.ipaddr ?: return
        val etPort = ui.port ?: return
        val etUsername = ui.username ?: return
        val etPassword = ui.password ?: return

        // Eagerly starts collecting immediately in the view's scope, so no edit made before
        // STARTED is missed.
        val f0 = etDevName.textChanged().stateIn(
            viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, devName
        )
        val f1 = etIpaddr.textChanged().stateIn(
            viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, ipaddr
        )
        val f2 = etPort.textChanged().stateIn(
            viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, port
        )
        val f3 = etUsername.textChanged().stateIn(
            viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, username
        )
        val f4 = etPassword.textChanged().stateIn(
            viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, password
        )

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Emits true when any field is null or empty; for example, a port of "" gives
                // true, which disables the button.
                combine(f0, f1, f2, f3, f4
                ) { dev, ip, port, user, pass ->
                    dev.isNullOrEmpty() || ip.isNullOrEmpty() || port.isNullOrEmpty()
                            || user.isNullOrEmpty() || pass.isNullOrEmpty()
                }.collect {
                    this@IPAddFragment.ui?.bnAdd?.isEnabled = !it
                }
            }
        }
    }

    // Maps NetSDK login error codes to messages
    private fun getErrorCode(errorCode: Int): String {
        // Any code not listed falls back to the generic NET_ERROR message.
        return when (errorCode) {
            -2147483548 -> getString(R.string.NET_LOGIN_ERROR_PASSWORD)
            -2147483547 -> getString(R.string.NET_LOGIN_ERROR_USER)
            -2147483546 -> getString(R.string.NET_LOGIN_ERROR_TIMEOUT)
            -2147483545 -> getString(R.string.NET_LOGIN_ERROR_RELOGGIN)
            -2147483544 -> getString(R.string.NET_LOGIN_ERROR_LOCKED)
            -2147483543 -> getString(R.string.NET_LOGIN_ERROR_BLACKLIST)
            -2147483562 -> getString(R.string.NET_USER_FLASEPWD_TRYTIME)
            -2147483542 -> getString(R.string.NET_LOGIN_ERROR_BUSY)
            -2147483541 -> getString(R.string.NET_LOGIN_ERROR_CONNECT)
            -2147483540 -> getString(R.string.NET_LOGIN_ERROR_NETWORK)
            else -> getString(R.string.NET_ERROR)
        }
    }

    private fun observeLoginHandle() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            vm.login.collect {
                loadEnd(this@IPAddFragment)
                ui?.bnAdd?.isEnabled = true
                val result = BindResultFragment.newInstance()
                if (it) {
                    // Tells the result screen whether the device came from a LAN search or from
                    // manual entry.
                    val source = if (device != null) "from_lan_search"
                    else "from_ip_add"
                    result.arguments = bundleOf(
                        "argument3" to "LAN-device",
                        "argument4" to source)
                } else {
                    // mErrorCode is read from the view model when the false result arrives.
                    result.arguments = bundleOf(
                        "argument2" to getErrorCode(vm.mErrorCode),
                        "argument3" to "LAN-device")
                }
                with(parentFragmentManager.beginTransaction()) {
                    setReorderingAllowed(true)
                    setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
                    val key = result.javaClass.simpleName
                    // The tag is the class's simple name; if a result fragment with that tag
                    // already exists, nothing is replaced or added to the back stack, and the
                    // commit is empty.
                    val f = parentFragmentManager.findFragmentByTag(key)
                    if (f == null) {
                        replace(R.id.desc_fragment, result, key)
                        addToBackStack(null)
                    }
                    // Allows committing after the state has been saved, at the cost that this
                    // transaction can be lost if the state is later restored.
                    commitAllowingStateLoss()
                }
            }
        }
    }
}
