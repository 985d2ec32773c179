/*
 * Shows the home list of devices from the injected EquipmentCenter and lets the user refresh it or
 * start adding a device. In onCreate, one LiveData drives restartNotify and the other feeds the
 * adapter. A pull-to-refresh sets refreshToBegin, and the next committed list clears it and
 * scrolls to the top. A coroutine collects refreshStateFinished while the fragment is STARTED to
 * stop the refresh spinner. The view object is built once and kept, and onViewCreated attaches the
 * adapter and listeners.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.HomeAdapter
import com.minelia.vss.bean.Equipment
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.HomeUI
import com.minelia.vss.vm.EquipmentCenter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {
    companion object {
        fun newInstance() = HomeFragment()
    }

    @Inject
    lateinit var dataCenter: EquipmentCenter
    private var contentUi: HomeUI? = null

    /**
     * The lambda reads dataCenter only when the adapter invokes it, so building the adapter as a
     * field does not touch the lateinit property before injection.
     */
    private val mAdapter =
        HomeAdapter { dev: Equipment, path: String ->
            dataCenter.queryPicture(dev, path)
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataCenter.feiyanDevices.observe(this) { data ->
            dataCenter.restartNotify(data)
        }
        dataCenter.devices.observe(this) { data ->
            mAdapter.submitList(data) {
                // This callback runs after submitList applies the new list, so the scroll targets
                // the refreshed data; clearing the flag keeps later updates from jumping back to
                // the top.
                if (dataCenter.refreshToBegin) {
                    dataCenter.refreshToBegin = false
                    contentUi?.rv?.scrollToPosition(0)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only true values pass; repeatOnLifecycle cancels collection below STARTED and
                // restarts it on return.
                dataCenter.refreshStateFinished.filter { it }.collectLatest {
                    if (contentUi?.refresh?.isRefreshing == true) {
                        contentUi?.refresh?.finishRefresh()
                    }
                }
            }
        }
    }


    /**
     * The launcher is registered as a field because registration has to happen while the fragment
     * is being created. A non-empty "argument1" string from the result is shown as a tip.
     */
    private val toCapture =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val bundle = it.data?.getStringExtra("argument1")
            if (!bundle.isNullOrEmpty()) {
                BaseActivity.tipping(this, bundle)
            }
        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The HomeUI is reused when the view is recreated, so its list and refresh widgets persist
        // across calls.
        if (contentUi == null) {
            contentUi = HomeUI(inflater.context)
        }
        return contentUi?.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        contentUi?.rv?.adapter = mAdapter
        contentUi?.refresh?.setOnRefreshListener {
            dataCenter.refreshToBegin = true
            dataCenter.refreshNetDevs()
            dataCenter.refreshFeiyanDevs()
        }
        // Type 2 opens add-by-IP, type 3 opens local search, and any other value starts QR
        // scanning; each branch also queues an upload log task.
        contentUi?.setScanListener { type ->
            when (type) {
                2 -> {
                    NavHostActivity.start(context, IPAddFragment::class.java)
                    UploadLogWorker.enqueueNewTask(requireContext(), "HomeAddDeviceByIP")
                }

                3 -> {
                    NavHostActivity.start(context, IPSearchFragment::class.java)
                    UploadLogWorker.enqueueNewTask(requireContext(), "HomeAddDeviceByLocalSearch")
                }

                else -> {
                    UploadLogWorker.enqueueNewTask(requireContext(), "HomeAddDeviceByScanQR")
                    // QR capture needs a non-empty user id; otherwise the login screen opens and
                    // no result comes back.
                    val uid = dataCenter.userIdFlow.value
                    if (!uid.isNullOrEmpty()) {
                        val intent = NavHostActivity.intent(
                            context,
                            CaptureFragment::class.java,
                            false
                        )
                        toCapture.launch(intent)
                    } else {
                        NavHostActivity.start(context, LoginFragment::class.java)
                    }
                }
            }
        }
    }

}
