/*
 * Shows one device's detail screen and connects its switches, buttons and child-device lists to
 * DeviceDescVm. onCreate starts six collectors (linkage, child linkage, linkage-set result,
 * notice, unbind, reboot), each re-run while the fragment is at least STARTED, and they write into
 * whatever contentUi currently exists. onCreateView builds contentUi once and reuses it when the
 * view is recreated. onViewCreated fills it from the current device and attaches listeners that
 * forward user input to the view model. Alias edits come back as a fragment result.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.adapter.DeviceChildrenAdapter
import com.minelia.vss.adapter.DeviceChildrenLinkageAdapter
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.ui.DeviceDescUi
import com.minelia.vss.vm.DeviceDescVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DeviceDetailFragment : Hilt_DeviceDetailFragment() {

    companion object {
        fun newInstance() = DeviceDetailFragment()
    }

    private val deviceDescVm by viewModels<DeviceDescVm>()

    /**
     * Kept through onDestroyView, so the same UI and adapters return when coming back from the
     * back stack; it is null until the first onCreateView, hence the safe calls in the collectors.
     */
    private var contentUi: DeviceDescUi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collectors start in onCreate on the fragment's lifecycleScope, so each fragment instance
        // launches them once rather than once per view.
        handleReboot()
        handleNotice()
        handleDelete()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceDescVm.linkage.collect {
                    // A null linkage value shows as unchecked.
                    contentUi?.switch1?.isChecked = it ?: false
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceDescVm.childLinkage.collect {
                    contentUi?.linkageAdapter?.notifyItemState(it)
                    // True when at least one child has enable == 0; e.g. enables [1, 0, 1] give
                    // true, so the button shows total_open and is selected.
                    val allClose = it.any { bean -> bean.enable == 0 }
                    contentUi?.total?.text =
                        if (allClose) getString(R.string.total_open) else getString(R.string.total_close)
                    contentUi?.total?.isSelected = allClose
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceDescVm.linkageSet.collect {
                    tipping(
                        if (it) getString(R.string.set_succeed) else getString(R.string.set_failed)
                    )
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the first call inflates; later calls return the retained root.
        if (contentUi == null) {
            contentUi = DeviceDescUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitle(getString(R.string.device_details))
        }

        deviceDescVm.currentDevice?.let {
            contentUi?.updateData(it)
        }

        //修改设备别名
        setFragmentResultListener("argument1") { _, bundle ->
            if (deviceDescVm.currentDevice == null) return@setFragmentResultListener
            // A result without an alias is ignored.
            val alias = bundle.getString("argument2") ?: return@setFragmentResultListener
            deviceDescVm.updateName(alias)
            // The earlier currentDevice null check is what the `!!` relies on.
            contentUi?.updateName(alias, deviceDescVm.currentDevice!!.deviceId)
        }

        contentUi?.mAdapter?.setOnStateListener(object : DeviceChildrenAdapter.OnStateListener {
            override fun onSendState(position: Int, device: FeiyanDevice, state: Boolean) {
                deviceDescVm.setNotice(state, device)
            }
        })
        contentUi?.linkageAdapter?.setOnStateListener(object :
            DeviceChildrenLinkageAdapter.OnStateListener {
            override fun onSendState(position: Int, device: FeiyanDevice, state: Boolean) {
                deviceDescVm.setLinkage(state, device)
            }

        })

        // The isPressed check lets only user taps reach setLinkage, so setting isChecked from the
        // linkage collector does not send a request back.
        contentUi?.switch1?.setOnCheckedChangeListener { view, b ->
            if (view.isPressed) {
                deviceDescVm.setLinkage(b)
            }
        }
        contentUi?.total?.onClick {
            // The selected flag comes from the childLinkage collector; selected means some child
            // is disabled, so the click sends true for all. The label flips at once and is
            // overwritten when childLinkage emits again.
            val state = it.isSelected
            deviceDescVm.setLinkage(state, total = true)
            contentUi?.total?.text = if (state) getString(R.string.total_close) else
                getString(R.string.total_open)

        }
        contentUi?.switch2?.setOnCheckedChangeListener { view, b ->
            if (view.isPressed) {
                deviceDescVm.setNotice(b)
            }
        }
        contentUi?.edit?.onClick {
            val device = ModifyDeviceAliasFragment.newInstance()
            parentFragmentManager.commit(allowStateLoss = true) {
                setReorderingAllowed(true)
                setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
                val tag = device.javaClass.simpleName
                // If the alias fragment is already present, nothing is replaced or pushed and the
                // transaction commits empty, so repeated taps do not stack copies.
                if (parentFragmentManager.findFragmentByTag(tag) == null) {
                    replace(R.id.desc_fragment, device, tag)
                    addToBackStack(null)
                }
            }
        }

        contentUi?.bn?.onClick {
            // An existing dialog under this tag is reused; onConfirmed is only attached when a new
            // dialog is created.
            val msg = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                ?: MsgTipDialog.newInstance(getString(R.string.unbinding_tip)).onConfirmed {
                    loading()
                    deviceDescVm.unbound()
                }
            // findFragmentByTag returns a plain Fragment, so the type check narrows it before
            // show.
            if (msg is MsgTipDialog) {
                msg.show(childFragmentManager)
            }
        }
        contentUi?.bnReboot?.onClick {
            val msg =
                childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(getString(R.string.reboot_tip)).onConfirmed {
                        loading(getString(R.string.rebooting), false)
                        deviceDescVm.reboot()
                    }
            if (msg is MsgTipDialog) {
                msg.show(childFragmentManager)
            }
        }
    }

    private fun handleDelete() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceDescVm.dataCenter.unbound.collect {
                    if (it.isSuccess) {
                        tipping(getString(R.string.delete_success))
                        // On success the screen closes through the activity's back dispatcher.
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    } else {
                        tipping(getString(R.string.delete_fail))
                    }
                }
            }
        }
    }

    private fun handleNotice() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceDescVm.notice.collect {
                    // Each notice is a pair of equipment id and state; nothing happens while
                    // currentDevice is null.
                    deviceDescVm.currentDevice?.let { bean ->
                        //当前设备
                        if (it.first == bean.equipmentId) {
                            contentUi?.switch2?.isChecked = it.second
                            return@let
                        }
                        //其他设备通知更新主页数据
                        contentUi?.mAdapter?.notifyItemState(it)
                    }
                }
            }
        }
    }

    private fun handleReboot() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Checks run in order: success, then code 5094 with its own text, then an empty
                // message falls back to reboot_fail, otherwise the returned message is shown; e.g.
                // a failure with code 1 and message "busy" shows "busy".
                deviceDescVm.reboot.collect {
                    if (it.isSuccess) {
                        tipping(getString(R.string.reboot_success))
                        return@collect
                    } else if (it.code == 5094) {
                        tipping(getString(R.string.device_no_service))
                        return@collect
                    } else if (it.message.isEmpty()) {
                        tipping(getString(R.string.reboot_fail))
                        return@collect
                    }
                    tipping(it.message)
                }
            }
        }
    }
}
