/*
 * Lets the user name a new collection and, in device-selection mode, choose equipment for it, then
 * saves it through a view model shared with the parent fragment. Equipment arrives from the
 * injected center's live data and is fed to the adapter. The confirm button turns on only when the
 * name is non-empty and, in device mode, at least one item is checked. Confirming maps the checked
 * items to ids and inserts a Collector. On success it shows a tip and goes back.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.R
import com.minelia.vss.adapter.OnSelectListener
import com.minelia.vss.adapter.TotalAdapter
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.Equipment
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.AddFavoriteUi
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.FavoriteVm
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class AddFavoriteFragment : Hilt_AddFavoriteFragment() {

    /**
     * Built only once and then reused, so each later onCreateView call returns the same view tree.
     */
    private var contentUi: AddFavoriteUi? = null

    @Inject
    lateinit var dataCenter: EquipmentCenter

    // Shared with the parent fragment
    private val vm: FavoriteVm by viewModels(ownerProducer = {requireParentFragment()})

    private val checkedData = mutableListOf<Equipment>()
    /**
     * The adapter holds the same checkedData list, so whatever it keeps there is what the text
     * watcher and insert read.
     */
    private val mAdapter = TotalAdapter(checkedData, false, { true })

    companion object{
        fun newInstance(): AddFavoriteFragment {
            return AddFavoriteFragment()
        }
    }

    private var deviceSelect = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments or the key is absent, the fragment falls back to
        // device-selection mode.
        deviceSelect = arguments?.getBoolean("argument1") ?: true

        // Observed with the fragment as lifecycle owner rather than its view, which matches
        // contentUi outliving view recreation.
        dataCenter.devices.observe(this) {
            mAdapter.submitData(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (null == contentUi) {
            contentUi = AddFavoriteUi(inflater.context).apply {

                if (deviceSelect) {
                    rv?.adapter = mAdapter
                    mAdapter.onSelectListener = object : OnSelectListener {
                        override fun onSingleSelect() {}

                        override fun onSelectCount(count: Int) {
                            // Both conditions must hold: for example, the name "A" with count 0
                            // leaves the button disabled.
                            bn?.isEnabled = !et?.text?.toString().isNullOrEmpty() && count > 0
                        }
                    }
                } else {
                    // Without device selection the channel section is hidden, and insert then
                    // saves an empty id list.
                    relativeChannels?.visibility = View.GONE
                }

                setConfirm {
                    insert(it)
                }
                et?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Mirrors the selection callback so the button state is right whichever of
                        // name or selection changes last; outside device mode only the name
                        // matters.
                        bn?.isEnabled = !et?.text?.toString().isNullOrEmpty() && (!deviceSelect || checkedData.isNotEmpty())
                    }

                })
            }
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentExt.setToolBar(this) {
            clearEndDrawables()
            setTitle(getString(R.string.add_collections))
        }
    }


    private fun insert(nickname: String) {
        // Only the equipment ids are stored, in the same order as checkedData.
        val list = checkedData.map { it.equipmentId }
        val collector = Collector(nickname, list)
        // The result flow is collected in lifecycleScope, so collection stops when the fragment is
        // destroyed; true means the insert succeeded.
        vm.insert(collector)
            .onEach {
                if (it) {
                    BaseActivity.tipping(this, getString(R.string.add_success))
                    // The screen is left only on success; on failure the user stays on it and can
                    // try again.
                    activity?.onBackPressedDispatcher?.onBackPressed()

                } else {
                    BaseActivity.tipping(this, getString(R.string.add_failed))

                }
            }.launchIn(lifecycleScope)
    }
}
