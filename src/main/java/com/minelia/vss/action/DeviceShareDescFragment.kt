/*
 * Shows the details of one share: a summary header, the receiving users and the shared devices,
 * stacked in a single list. Observers started in onCreate collect users and devices from
 * ShareDescVm and cancel results from the parent fragment's ShareVm while the fragment is at least
 * STARTED. Each result goes to both the header and the matching adapter. Pull-to-refresh queries
 * the records again, and the cancel button asks for confirmation before cancelling the share by
 * descVm.batchIds.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import com.minelia.vss.R
import com.minelia.vss.adapter.ShareDescHeader
import com.minelia.vss.adapter.ShareDevicesAdapter
import com.minelia.vss.adapter.ShareDevicesHeader
import com.minelia.vss.adapter.ShareUsersAdapter
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.DeviceShareDescUi
import com.minelia.vss.vm.ShareDescVm
import com.minelia.vss.vm.ShareVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DeviceShareDescFragment : Hilt_DeviceShareDescFragment() {

    companion object {
        fun newInstance(): DeviceShareDescFragment {
            return DeviceShareDescFragment()
        }
    }

    private var ui: DeviceShareDescUi? = null

    private val descVm: ShareDescVm by viewModels()
    /**
     * Scoped to the parent fragment, so this fragment must be hosted inside another fragment or
     * requireParentFragment throws.
     */
    private val shareVm: ShareVm by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * The header and adapters belong to the fragment instance, not the view, so observers started
     * in onCreate can feed them before any view exists.
     */
    private val header = ShareDescHeader()
    private val userAdapter = ShareUsersAdapter()
    private val deviceAdapter = ShareDevicesAdapter()

    private fun confirmCancel() {
        val fmt = MsgTipDialog::class.java.simpleName
        // A dialog already attached under this tag is reused instead of adding a second one.
        val dialog = childFragmentManager.findFragmentByTag(fmt)
            ?: MsgTipDialog.newInstance(getString(R.string.share_cancel_check)).onConfirmed {
                //开启加载效果
                BaseActivity.loading(this, getString(R.string.loading))
                //取消分享
                shareVm.cancelShare(descVm.batchIds)
            }
        // The type check skips any other fragment found under the same tag and smart-casts for
        // show.
        if (dialog is MsgTipDialog) {
            dialog.show(childFragmentManager)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.share_details))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cover is read from arguments once per fragment instance and is null when the
        // argument is absent.
        header.setCover(arguments?.getString("argument3"))
        observeCancelHandle()
        observeUsersHandle()
        observeDevicesHandle()
    }

    /**
     * 处理取消分享的提示
     * */
    private fun observeCancelHandle() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts when the fragment returns, so tips are
            // not shown while it is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                shareVm.cancel.collect { result ->
                    if (result.isSuccess) {
                        // The button is hidden after a successful cancel so the same share cannot
                        // be cancelled again.
                        ui?.bnCancel?.visibility = View.GONE
                        BaseActivity.tipping(this@DeviceShareDescFragment, getString(R.string.cancel_share_success))
                    } else {
                        // An empty server message falls back to the generic failure text.
                        if (result.message.isEmpty()) {
                            BaseActivity.tipping(this@DeviceShareDescFragment, getString(R.string.cancel_share_failed))
                        } else {
                            BaseActivity.tipping(this@DeviceShareDescFragment, result.message)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The UI is built once and kept across view recreation, so listeners and the adapter chain
        // are attached only once.
        if (ui == null) {
            ui = DeviceShareDescUi(inflater.context)
            // invokeOnCompletion also runs when the query fails or is cancelled, so the refresh
            // indicator always stops.
            ui?.swipe?.setOnRefreshListener { layout -> descVm.queryRecords().invokeOnCompletion { layout.finishRefresh() } }
            ui?.rv?.adapter = ConcatAdapter(header, userAdapter, ShareDevicesHeader(), deviceAdapter)
            // A missing argument defaults to 99, so the button shows only when argument2 is
            // exactly -1.
            ui?.bnCancel?.visibility = if (arguments?.getInt("argument2", 99) == -1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            ui?.bnCancel?.setOnClickListener { confirmCancel() }
        }
        return ui?.root
    }

    /**
     * 处理设备列表结果
     * */
    private fun observeDevicesHandle() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                descVm.deviceList.collect {
                    // A null device list is treated as still loading; the first non-null list ends
                    // the loading state.
                    if (it == null) {
                        BaseActivity.loading(this@DeviceShareDescFragment, getString(R.string.loading), false)
                    } else {
                        BaseActivity.loadEnd(this@DeviceShareDescFragment)
                        header.setDevices(it)
                        deviceAdapter.submit(it)
                    }
                }
            }
        }
    }

    /**
     * 处理接收用户列表结果
     * */
    private fun observeUsersHandle() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Null values are dropped, so users have no loading state of their own.
                descVm.receiverList.filterNotNull().collect {
                    header.setUsers(it)
                    userAdapter.submit(it)
                }
            }
        }
    }

}
