/*
 * Shows the details of a device share offer and lets the user accept or refuse it. onCreate reads
 * the status from the arguments and starts two collectors. One fills the device adapter from
 * descVm, showing a loading dialog while the list is null. The other handles shareVm's agree
 * results. Both buttons set the shared agree flag before calling confirmShare, and the result
 * collector reads that flag to choose its message and whether to refresh devices.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import com.minelia.vss.R
import com.minelia.vss.adapter.ShareDescHeader2
import com.minelia.vss.adapter.ShareDevicesAdapter
import com.minelia.vss.adapter.ShareDevicesHeader
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.DeviceShareDesc2Ui
import com.minelia.vss.vm.ShareDescVm
import com.minelia.vss.vm.ShareVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DeviceShareDesc2Fragment : Hilt_DeviceShareDesc2Fragment() {

    companion object {
        fun newInstance() = DeviceShareDesc2Fragment()
    }

    /**
     * Stays null only when there are no arguments. With arguments but no "argument2" key it
     * becomes 99, which the button checks compare against ShareSection.INIT.
     */
    private var status: Int? = null

    private var ui: DeviceShareDesc2Ui? = null

    private val descVm: ShareDescVm by viewModels()
    /**
     * Scoped to the parent fragment, so the confirmShare result and dataCenter are shared with it.
     * requireParentFragment throws if this fragment is not nested.
     */
    private val shareVm: ShareVm by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Written by the tapped button just before confirmShare and read back in handleReceive when
     * the result arrives.
     */
    private var agree = false

    private val header = ShareDescHeader2()
    private val deviceAdapter = ShareDevicesAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = arguments?.getInt("argument2", 99)
        header.setBundleData(arguments)

        // Started in onCreate, so each collector is tied to the fragment lifecycle and runs only
        // while it is at least STARTED.
        handleDevices()
        handleReceive()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The built view is kept across view recreation, so listeners and adapters are attached
        // only the first time.
        if (ui == null) {
            ui = DeviceShareDesc2Ui(inflater.context).apply {
                // The refresh indicator is finished when the query job completes, whether it
                // succeeded or failed.
                swipe?.setOnRefreshListener { layout -> descVm.queryRecords().invokeOnCompletion { layout.finishRefresh() } }
                // The description header, the devices header and the device rows are stacked in
                // that order in one list.
                rv?.adapter = ConcatAdapter(header, ShareDevicesHeader(), deviceAdapter)

                // Accept/refuse are only offered while the status is -1
                bnAccept?.isVisible = status == ShareSection.INIT
                bnAccept?.setOnClickListener {
                    BaseActivity.loading(this@DeviceShareDesc2Fragment, getString(R.string.loading), false)
                    agree = true
                    shareVm.confirmShare(descVm.batchIds, agree)
                }
                bnRefuse?.isVisible = status == ShareSection.INIT
                bnRefuse?.setOnClickListener {
                    BaseActivity.loading(this@DeviceShareDesc2Fragment, getString(R.string.loading), false)
                    agree = false
                    shareVm.confirmShare(descVm.batchIds, agree)
                }
            }
        }
        return ui?.root
    }

    private fun handleDevices() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                descVm.deviceList.collect { devices ->
                    if (devices == null) BaseActivity.loading(this@DeviceShareDesc2Fragment, getString(R.string.loading))
                    else {
                        BaseActivity.loadEnd(this@DeviceShareDesc2Fragment)
                        deviceAdapter.submit(devices)
                    }
                }
            }
        }
    }

    private fun handleReceive() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                shareVm.agree.collect { result ->
                    if (result.isSuccess) {
                        // After any success both buttons are hidden, so the offer cannot be
                        // answered again from this view.
                        ui?.bnAccept?.isVisible = false
                        ui?.bnRefuse?.isVisible = false
                        if (agree) {
                            // Only on accept, the flag is set before the refresh call, which may
                            // read it.
                            shareVm.dataCenter.refreshToBegin = true
                            shareVm.dataCenter.refreshFeiyanDevs()
                            BaseActivity.tipping(this@DeviceShareDesc2Fragment, getString(R.string.accept_share_success))
                        }
                        else BaseActivity.tipping(this@DeviceShareDesc2Fragment, getString(R.string.refuse_share_success))
                    } else {
                        // An empty server message falls back to the generic failure string.
                        if (result.message.isEmpty()) BaseActivity.tipping(this@DeviceShareDesc2Fragment, getString(R.string.modify_failed))
                        else BaseActivity.tipping(this@DeviceShareDesc2Fragment, result.message)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.share_details))
        }
    }

}
