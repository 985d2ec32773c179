package com.minelia.vss.action

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.minelia.vss.R
import com.minelia.vss.adapter.OnSelectListener
import com.minelia.vss.adapter.TotalAdapter
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.bean.Equipment
import com.minelia.vss.ui.DeviceSelect2Ui
import com.minelia.vss.vm.SelectVm
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip

/**
 * Full-screen channel picker of the player: one pick replaces the channel of the window whose id
 * is "argument1" (or fills an empty window) and closes the picker.
 */
@AndroidEntryPoint
class DeviceSelect2Dialog : Hilt_DeviceSelect2Dialog(), OnSelectListener {

    companion object {
        fun newInstance() = DeviceSelect2Dialog()
    }

    /**
     * The player's SelectVm, so this must be shown from the player fragment's child manager.
     */
    private val vm by viewModels<SelectVm>(ownerProducer = { requireParentFragment() })

    private var contentUi: DeviceSelect2Ui? = null

    /**
     * Starts empty, so the single pick is the only entry when onSingleSelect runs.
     */
    private val picked = mutableListOf<Equipment>()
    private val adapter = TotalAdapter(picked, true) { true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.popupDialog2)
        adapter.onSelectListener = this
        // With origin devices (opened for given devices) only those are offered, as in the other
        // picker: sub-items as rows, all other devices as section headers.
        val origin = vm.originDevices
        if (origin.isNullOrEmpty()) {
            vm.devices.observe(this) { adapter.submitData(it?.peekContent() ?: emptyList()) }
        } else {
            adapter.submitList(origin.map {
                if (it.isSubItem) DeviceSection.Data.Item(it) else DeviceSection.Data.Head(it)
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentUi == null) {
            contentUi = DeviceSelect2Ui(inflater.context, vm.originDevices.isNullOrEmpty()).apply {
                rv.adapter = adapter
                tvSearch?.doAfterTextChanged { adapter.filter.filter(it) }
            }
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A 400dp panel at the end edge, full height, like the other full-screen pickers.
        dialog?.window?.attributes?.apply {
            width = view.dip(400)
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.END
        }
    }

    override fun onSingleSelect() {
        val device = picked.lastOrNull() ?: return
        val windowId = arguments?.getString("argument1")
        val current = vm.currentFeiyanDevices
        val index = current.indexOfFirst { it.equipmentId == windowId }
        if (index >= 0) current[index] = device else current.add(device)
        vm.play(current)
        dismiss()
    }

    override fun onSelectCount(count: Int) {
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved) return
        if (!isAdded) super.show(manager, tag)
    }
}
