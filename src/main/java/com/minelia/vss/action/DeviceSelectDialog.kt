/*
 * A bottom sheet dialog for picking devices, whose confirm button hands the chosen set to the
 * shared SelectVm's play and then closes. Every adapter and the button share one selection
 * collection from the view model, so a pick in any list updates the same count and play input.
 * When vm.originDevices is null or empty, onCreate builds three adapters (all devices, favorites,
 * browse history) fed from vm data. Otherwise it builds only the all-devices adapter, filled from
 * originDevices. onViewCreated then hands the adapters built in onCreate to DeviceSelectUi and
 * relies on them with !!.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.adapter.BrowseAdapter
import com.minelia.vss.adapter.CollectAdapter2
import com.minelia.vss.adapter.OnSelectListener
import com.minelia.vss.adapter.TotalAdapter
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.DeviceSelectUi
import com.minelia.vss.vm.SelectVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@AndroidEntryPoint
class DeviceSelectDialog : Hilt_DeviceSelectDialog(), OnSelectListener {

    companion object {
        fun newInstance() = DeviceSelectDialog()
    }

    /**
     * Scoped to the parent fragment, so the dialog must be shown with a child fragment manager;
     * requireParentFragment throws otherwise.
     */
    internal val vm by viewModels<SelectVm>(ownerProducer = { requireParentFragment() })

    private var totalAdapter: TotalAdapter? = null
    var collectAdapter: CollectAdapter2? = null
    var previewAdapter: BrowseAdapter? = null

    /**
     * This one collection reference goes to every adapter and to vm.play, so selections stay in
     * sync across the lists.
     */
    private val currentSelects by lazy { vm.currentFeiyanDevices }

    private var contentUi: DeviceSelectUi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.popupDialog)

        // A missing arguments bundle or key means false.
        val autoClose = arguments?.getBoolean("argument1", false)
            ?: false
        if (vm.originDevices.isNullOrEmpty()) {
            // Outside live view only up to 4 channels may be selected; warn otherwise
            val maxSelectPredicate: (Int) -> Boolean = { index ->
                val pass = vm.isLiving || index <= 4
                if (!pass) BaseActivity.tipping(
                    this@DeviceSelectDialog,
                    getString(R.string.choose_channel_waring)
                )
                pass
            }
            totalAdapter = TotalAdapter(currentSelects, autoClose, maxSelectPredicate)
            totalAdapter!!.onSelectListener = this@DeviceSelectDialog

            collectAdapter = CollectAdapter2(currentSelects, autoClose, maxSelectPredicate)
            collectAdapter!!.onSelectListener = this@DeviceSelectDialog

            previewAdapter = BrowseAdapter(currentSelects, autoClose, maxSelectPredicate)
            previewAdapter!!.onSelectListener = this@DeviceSelectDialog

            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // collectLatest drops work for an older emission when a new one arrives; each
                    // emission is paired with the current devices value, or an empty list before
                    // devices load.
                    vm.browses.collectLatest {
                        val devices = vm.devices.value?.peekContent() ?: emptyList()
                        previewAdapter!!.submitData(devices, it ?: emptyList())
                    }
                }
            }

            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    vm.favorites.collectLatest {
                        val devices = vm.devices.value?.peekContent() ?: emptyList()
                        collectAdapter!!.submitData(devices, it ?: emptyList())
                    }
                }
            }
        } else {
            // The predicate accepts everything, so this list has no selection limit.
            totalAdapter = TotalAdapter(currentSelects) { true }
            totalAdapter!!.onSelectListener = this@DeviceSelectDialog

        }

        if (vm.originDevices.isNullOrEmpty())
            // Observed with the dialog as owner because the view does not exist yet in onCreate.
            vm.devices.observe(this@DeviceSelectDialog) {
                val devices = it?.peekContent() ?: emptyList()
                totalAdapter?.submitData(devices)
            } else {
            // Entries with isSubItem become Items and all others become Heads, keeping the source
            // order.
            totalAdapter?.submitList(vm.originDevices!!.map { equipment ->
                if (equipment.isSubItem)
                    DeviceSection.Data.Item(equipment)
                else
                    DeviceSection.Data.Head(equipment)
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reused if the view is recreated, so the same UI instance keeps its state.
        if (contentUi == null)
            contentUi =
                DeviceSelectUi(inflater.context, vm.originDevices.isNullOrEmpty(), vm.isLiving)
        return contentUi?.root
    }

    override fun onSelectCount(count: Int) {
        // The label depends on isLiving and gets the count appended, such as "(3)". context!!
        // throws if the fragment is detached.
        contentUi?.bnPreview?.text = if (vm.isLiving) context!!.resources.getString(R.string.start_preview) + "($count)"
        else context!!.resources.getString(R.string.start_recording) + "($count)"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Full width, 500dp tall, anchored to the screen bottom.
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = DisplayHelper.dp2px(view.context, 500)
            gravity = Gravity.BOTTOM
        }
        contentUi?.bnPreview?.setOnClickListener {
            vm.play(currentSelects)

            dismiss()
        }
        // Sets the initial label from selections carried in through the view model.
        onSelectCount(currentSelects.size)
        if (vm.originDevices.isNullOrEmpty())
            contentUi?.setListData(totalAdapter!!, collectAdapter!!, previewAdapter!!)
        else
            contentUi?.setListData(totalAdapter!!)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skipping after state is saved avoids committing a transaction that would throw, and the
        // isAdded check stops a second add of the same instance.
        if (manager.isStateSaved) return
        if (!isAdded) super.show(manager, tag)
    }

    override fun onSingleSelect() {
        // A single selection takes the same path as tapping the button: play, then dismiss.
        contentUi?.bnPreview?.callOnClick()
    }
}
