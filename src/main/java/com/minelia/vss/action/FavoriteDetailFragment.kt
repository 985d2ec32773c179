/*
 * Shows one favorite collection, with its nickname and its list of channels, and lets the user
 * select items and save what remains. onCreateView builds the UI object and reuses it on later
 * calls. onViewCreated sets the toolbar, wires the adapter and click handlers in setContentUi,
 * then fills the name and list from the parent-shared view model's collectorData. The delete
 * toggle and confirmUpdate share the showDelete flag and the adapter.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.R
import com.minelia.vss.adapter.FavoriteItemAdapter
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.FavoriteDescUi
import com.minelia.vss.vm.FavoriteVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FavoriteDetailFragment : Hilt_FavoriteDetailFragment() {
    private var mAdapter: FavoriteItemAdapter? = null
    /**
     * True while selection mode is on. Because it is a field, it outlives view recreation, and
     * setContentUi passes it to each new adapter.
     */
    private var showDelete = false

    companion object {
        fun newInstance(): FavoriteDetailFragment {
            return FavoriteDetailFragment()
        }
    }


    // The view model is shared with the parent fragment
    private val vm: FavoriteVm by viewModels(ownerProducer = { requireParentFragment() })
    private var contentUi: FavoriteDescUi? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The UI is built once per fragment instance and returned again when the view is
        // recreated, so its text and button visibility persist with it.
        if (contentUi == null) {
            contentUi = FavoriteDescUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.collection_details))
        }
        setContentUi()
        // A null or empty channel list submits a single Empty placeholder section, so the list
        // shows an empty state instead of no rows.
        vm.collectorData.observe(viewLifecycleOwner) {
            contentUi?.tvName?.text = it.data.nickname
            if (it.channels.isNullOrEmpty()) {
                mAdapter?.submitList(listOf(CollectorSection.Empty()))
            } else {
                mAdapter?.submitList(it.channels)
            }
        }
    }

    private fun setContentUi() {
        val adapter = FavoriteItemAdapter()
        // The confirm button is enabled only while at least one item is checked. A size of 0
        // disables it.
        adapter.setOnItemCheckedListener { size ->
            contentUi?.bn?.isEnabled = size > 0
        }
        adapter.setSelectable(showDelete)
        mAdapter = adapter
        contentUi?.rv?.adapter = mAdapter

        contentUi?.tvName?.setOnClickListener {
            val fragment = ModifyFavoriteItemFragment.newInstance()
            parentFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .setCustomAnimations(
                    R.anim.slide_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.slide_out
                )
                .apply {
                    val name = fragment::class.java.simpleName
                    // The tag is the class's simple name. If a fragment with that tag already
                    // exists, nothing is added, so repeated taps do not stack duplicates.
                    if (parentFragmentManager.findFragmentByTag(name) == null) {
                        replace(R.id.desc_fragment, fragment, name)
                        addToBackStack(null)
                    }
                }
                .commitAllowingStateLoss()
        }
        contentUi?.tvDelete?.setOnClickListener {
            // The adapter gets the new mode, computed as !showDelete, before the flag itself
            // flips.
            mAdapter?.setSelectable(!showDelete)
            showDelete = !showDelete
            if (showDelete) {
                contentUi?.tvDelete?.text = getString(R.string.cancel)
                contentUi?.bn?.visibility = View.VISIBLE
            } else {
                contentUi?.tvDelete?.text = getString(R.string.notifications_delete)
                contentUi?.bn?.visibility = View.GONE
            }
        }
        contentUi?.bn?.setOnClickListener {
            confirmUpdate()
        }
    }

    // Asks for confirmation, then saves the items still kept in the adapter to the collection
    private fun confirmUpdate() {
        // Nothing happens when collectorData has no value or its data is null.
        vm.collectorData.value?.data?.also { data ->
            val fragment: Fragment = childFragmentManager.findFragmentByTag(
                MsgTipDialog::class.java.simpleName
            ) ?: MsgTipDialog.newInstance(getString(R.string.delete_collection_tip))
            (fragment as? MsgTipDialog)?.let { dialog ->
                dialog.onConfirmed {
                    mAdapter?.getRetain()?.also {
                        // The retained ids overwrite iotIds on the same data object held in the
                        // view model's current value, before update is called.
                        data.iotIds = it
                        lifecycleScope.launch {
                            vm.update(data).collect { success ->
                                if (success) {
                                    // On success, leaving selection mode is done by simulating a
                                    // tap on the delete toggle. That resets its text, hides the
                                    // confirm button and turns adapter selection off.
                                    if (showDelete) {
                                        contentUi?.tvDelete?.callOnClick()
                                    }
                                    BaseActivity.tipping(
                                        this@FavoriteDetailFragment,
                                        getString(R.string.modify_success)
                                    )
                                } else {
                                    BaseActivity.tipping(
                                        this@FavoriteDetailFragment,
                                        getString(R.string.modify_failed)
                                    )
                                }
                            }
                        }
                    }
                }
                dialog.show(childFragmentManager)
            }
        }
    }
}
