/*
 * Lets the user pick devices to share and sends the choice down one of two paths. The device list
 * comes from activity-scoped LiveData and is shown as sections in DeviceShareAdapter. If no
 * account argument was given, share() flattens the checked devices and their sub-devices into id
 * strings and asks ShareVm for a QR code. The qrCreate flow then either shows a failure tip or
 * swaps in QRCodeGenerateFragment with the returned data. If an account was given, the same
 * devices become ShareDevice objects and go straight to AccountShared2Fragment.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.adapter.DeviceShareAdapter
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.ShareDevice
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.QRCodeShareUi
import com.minelia.vss.vm.ShareVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SharedDeviceSelectFragment : Hilt_SharedDeviceSelectFragment() {

    companion object {
        fun newInstance(): SharedDeviceSelectFragment {
            return SharedDeviceSelectFragment()
        }
    }

    /**
     * Built only while null, so a later onCreateView, such as after a back-stack return, hands
     * back the same root and adapter binding.
     */
    private var ui: QRCodeShareUi? = null
    private val deviceAdapter = DeviceShareAdapter()
    /**
     * Scoped to the activity, so other fragments in the same activity share this ShareVm instance.
     */
    internal val shareVm by activityViewModels<ShareVm>()
    /**
     * Null or empty sends share() down the QR-code path; any other value goes to the account-share
     * path.
     */
    private var userAccount: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userAccount = arguments?.getString("argument1")
        // Both observers are registered here with the fragment itself as lifecycle owner, so they
        // follow the fragment's lifecycle rather than the view's.
        observeDevices()
        observeCreateQR()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (ui == null) {
            ui = QRCodeShareUi(inflater.context).apply {
                rv?.adapter = deviceAdapter
                bn?.setOnClickListener {
                    share()
                }
            }
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(getString(R.string.choose_device)) }
        // For example, three checked items make the button read the choose_device text followed by
        // "(3)"; zero checked disables it.
        deviceAdapter.setOnItemSelectListener { selectCount ->
            ui?.bn?.run {
                text = "%s(%d)".format(getString(R.string.choose_device), selectCount)
                isEnabled = selectCount != 0
            }
        }
    }

    private fun observeCreateQR() {
        lifecycleScope.launch {
            val state = Lifecycle.State.STARTED
            // Collection starts each time the fragment reaches STARTED and is cancelled when it
            // drops below it.
            repeatOnLifecycle(state) {
                shareVm.qrCreate.collect { codeResult ->
                    if (codeResult.resultData.isNullOrEmpty()) {
                        val res = codeResult.resultMessage ?: getString(R.string.share_fail)
                        with(BaseActivity) { tipping(res) }
                    } else {
                        with(BaseActivity) { loadEnd() }
                        // Reuses a fragment already registered under the class-name tag, otherwise
                        // creates one, then sets its arguments to the returned data.
                        val qrCodeGenerate = parentFragmentManager.findFragmentByTag(
                            QRCodeGenerateFragment::class.java.simpleName
                        ) ?: QRCodeGenerateFragment.newInstance()
                        qrCodeGenerate.arguments = bundleOf(
                            "argument1" to codeResult.resultData
                        )
                        parentFragmentManager.commit(
                            allowStateLoss = true,
                            body = {
                                setReorderingAllowed(true)
                                setCustomAnimations(
                                    R.anim.slide_in,
                                    R.anim.fade_out,
                                    R.anim.fade_in,
                                    R.anim.slide_out
                                )
                                // Only add the fragment if one with the same tag is not already shown
                                val tag = qrCodeGenerate.javaClass.simpleName
                                if (parentFragmentManager.findFragmentByTag(tag) == null) {
                                    // Reached only when no fragment holds the tag; otherwise the
                                    // commit carries animations but no operation.
                                    replace(R.id.desc_fragment, qrCodeGenerate, tag)
                                    addToBackStack(null)
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    private fun observeDevices() {
        // An empty list becomes a single Empty placeholder section; each other device is wrapped
        // as its own Head section.
        shareVm.dataCenter.feiyanDevices.observe(this, Observer {
            if (it.isEmpty()) {
                deviceAdapter.submitList(listOf(DeviceSection.Empty))
                return@Observer
            }
            deviceAdapter.submitList(it.map { DeviceSection.Data.Head(it) })
        })
    }

    private fun share() {
        val devices = deviceAdapter.getChecked()
        // Nothing checked: shows the choose_channel tip and stops before either path runs.
        if (devices.isEmpty()) {
            with(BaseActivity) { tipping(getString(R.string.choose_channel)) }
            return
        }
        if (userAccount.isNullOrEmpty()) {
            // Order is each parent followed by its sub-devices, e.g. one parent with two children
            // yields parent, child1, child2.
            val idList = ArrayList<String>()
            devices.forEach {
                idList.add(it.iotId)
                val children = it.subDevices
                if (!children.isNullOrEmpty()) {
                    children.forEach { child ->
                        idList.add(child.iotId)
                    }
                }
            }
            // The loading indicator is ended by loadEnd in observeCreateQR when a result with data
            // arrives.
            with(BaseActivity) { loading() }
            shareVm.generateShareQrCode(idList)
        } else {
            try {
                val deviceList = ArrayList<ShareDevice>()
                devices.forEach {
                    // Same parent-then-children order as the id list, but as ShareDevice objects,
                    // which putParcelableArrayList requires to be Parcelable.
                    deviceList.add(ShareDevice.get(it))
                    val children = it.subDevices
                    if (!children.isNullOrEmpty()) {
                        children.forEach { child ->
                            deviceList.add(ShareDevice.get(child))
                        }
                    }
                }
                // Same reuse-by-tag lookup as the QR path; the account goes under argument1 and
                // the device list under argument2.
                val f = parentFragmentManager.findFragmentByTag(
                    AccountShared2Fragment::class.java.simpleName
                ) ?: AccountShared2Fragment.newInstance()
                val arguments = Bundle()
                arguments.putString("argument1", userAccount)
                arguments.putParcelableArrayList("argument2", deviceList)
                f.arguments = arguments
                parentFragmentManager.commit(
                    allowStateLoss = true,
                    body = {
                        setReorderingAllowed(true)
                        setCustomAnimations(
                            R.anim.slide_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.slide_out
                        )
                        // Only add the fragment if one with the same tag is not already shown
                        val tag = f.javaClass.simpleName
                        if (parentFragmentManager.findFragmentByTag(tag) == null) {
                            replace(R.id.desc_fragment, f, tag)
                            addToBackStack(null)
                        }
                    }
                )
            } catch (e: Exception) {
            }
        }
    }
}
