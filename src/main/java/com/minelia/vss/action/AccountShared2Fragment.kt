/*
 * Shows a confirmation screen for sharing a list of devices with one account, then submits the
 * share and handles its result. onCreate reads the account and devices from the arguments and
 * collects ShareVm.emailShare, while onCreateView builds the view once and sends the share from
 * the button. A success ends loading and pops back to the first back-stack entry; a failure shows
 * a message.
 */
package com.minelia.vss.action

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.adapter.DeviceShareAdapter2
import com.minelia.vss.bean.ShareDevice
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.AccountShare2Ui
import com.minelia.vss.vm.ShareVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * 按邮箱分享-确认分享信息
 */
@AndroidEntryPoint
class AccountShared2Fragment : Hilt_AccountShared2Fragment() {

    private var ui: AccountShare2Ui? = null
    /**
     * Activity-scoped, so the share result state is shared with other fragments of the same
     * activity.
     */
    private val shareVm by activityViewModels<ShareVm>()
    private var userAccount: String? = null
    private var devices: MutableList<ShareDevice>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userAccount = arguments?.getString("argument1")
        // The typed overload exists only from API 33; both branches yield null when the argument
        // is absent.
        devices =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getParcelableArrayList(
                "argument2",
                ShareDevice::class.java
            ) else arguments?.getParcelableArrayList<ShareDevice>(
                "argument2"
            )
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so results are not handled
            // while the fragment is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                shareVm.emailShare.collect {
                    if (it.isSuccess) {
                        BaseActivity.loadEnd(this@AccountShared2Fragment)
                        // Return to the first entry of the back stack, keeping it
                        val entry = parentFragmentManager.getBackStackEntryAt(0)
                        // Flag 0 is non-inclusive: with entries [A, B, C], B and C are popped and
                        // A stays.
                        parentFragmentManager.popBackStack(
                            entry.id,
                            0
                        )
                    } else {
                        // Falls back to a local string when the result has no message.
                        val s = it.resultMessage ?: getString(R.string.modify_failed)
                        BaseActivity.tipping(this@AccountShared2Fragment, s)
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
        // The view is built only once; later calls return the same root.
        if (ui == null) {
            ui = AccountShare2Ui(inflater.context)
            ui?.tvAccount?.text = userAccount
            // A null device list shows a count of 0.
            ui?.tvDevices?.text = String.format(
                getString(R.string.share_device_info),
                devices?.size ?: 0
            )
            ui?.rv?.adapter = DeviceShareAdapter2(devices)
            // The button stays disabled unless both the account and the device list are present.
            ui?.bn?.isEnabled = (!userAccount.isNullOrEmpty() && !devices.isNullOrEmpty())
            ui?.bn?.setOnClickListener {
                BaseActivity.loading(this)
                val ids = devices?.map { it.id }
                shareVm.shareByEmail(ids, userAccount)
            }
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentExt.setToolBar(this) {
            setTitle(getString(R.string.user_share_check))
        }
    }

    companion object {
        /**
         * This creates the fragment without an arguments bundle, so userAccount and devices stay
         * null.
         */
        fun newInstance() = AccountShared2Fragment()
    }

}
