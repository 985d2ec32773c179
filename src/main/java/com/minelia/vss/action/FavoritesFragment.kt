/*
 * Shows the user's favorites in a searchable list, backed by a view model owned by the parent
 * fragment, and turns list taps into delete, live preview, detail and add screens. onCreate starts
 * collecting the favorites flow, which only runs once the fragment reaches STARTED. By then
 * onViewCreated has already attached the adapter. Each emission becomes either one head row per
 * favorite or a single empty row. Every navigation replaces the desc_fragment container through
 * the parent's fragment manager and goes on the back stack, unless a fragment with the same
 * class-name tag is already there.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.adapter.CollectAdapter
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.FavoritesUi
import com.minelia.vss.vm.FavoriteVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FavoritesFragment : Hilt_FavoritesFragment() {
    /**
     * Created once and kept across view recreation, so later onCreateView calls return the same
     * root view.
     */
    private var contentUi: FavoritesUi? = null

    /**
     * The parent fragment owns the view model, so it outlives this fragment's view;
     * requireParentFragment throws if this fragment has no parent.
     */
    private val vm: FavoriteVm by viewModels(ownerProducer = { requireParentFragment() })
    private var mAdapter: CollectAdapter? = null
    /**
     * Looks up an existing confirmation dialog by its class-name tag before creating one, and
     * returns early if it is already added, so repeated taps never stack dialogs; vm.delete only
     * runs once the user confirms.
     */
    private fun delete(collector: Collector) {
        var fragment =
            childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
        if (fragment == null) {
            fragment = MsgTipDialog.newInstance(getString(R.string.delete_collection_tip))
        }
        if (fragment is MsgTipDialog) {
            if (fragment.isAdded) return
            // The confirm callback is registered on every call so that it captures the collector
            // just tapped, even when the dialog instance is reused.
            fragment.onConfirmed {
                vm.delete(collector)
            }
            fragment.show(childFragmentManager)
        }
    }

    private fun toPreview(head: CollectorSection.Data.Head) {
        // Copied into an ArrayList so bundleOf can store it; if the favorite has no device ids, a
        // tip is shown and nothing opens.
        val list = ArrayList(head.data.iotIds)
        if (list.isEmpty()) {
            BaseActivity.tipping(this@FavoritesFragment, getString(R.string.no_favorite_device))
            return
        }
        val fragment = LiveFragment.newInstance().apply {
            arguments = bundleOf(
                "argument3" to true,
                "argument1" to list
            )
        }
        val fragmentManager = parentFragmentManager
        fragmentManager
            .beginTransaction()
            .apply {
                // Animations are given in the order enter, exit, pop-enter and pop-exit, so going
                // back slides the live screen out.
                setReorderingAllowed(true)
                setCustomAnimations(
                    R.anim.slide_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.slide_out
                )
                val tag = fragment::class.java.simpleName
                // If a fragment with this tag is already present, nothing is added and an empty
                // transaction is committed.
                if (fragmentManager.findFragmentByTag(tag) == null) {
                    replace(R.id.desc_fragment, fragment, tag)
                    addToBackStack(null)
                }
            }
            .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection is cancelled when the fragment stops and restarts from the flow on the
            // next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.favorites
                    .filterNotNull()
                    .catch { emit(emptyList()) }
                    .collect {
                        val dataList = it.map {
                            CollectorSection.Data.Head(it)
                        }
                        // For example, [] submits one Empty row, while two favorites submit two
                        // Head rows.
                        if (dataList.isEmpty()) {
                            mAdapter?.submitList(listOf(CollectorSection.Empty()))
                            return@collect
                        }
                        mAdapter?.submitList(dataList)
                    }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentUi == null) {
            contentUi = FavoritesUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentExt.setToolBar(this) {
            clearEndDrawables()
            setTitle(getString(R.string.favorites))
            // The add icon opens AddFavoriteFragment with argument1 set to true, using the same
            // replace and back-stack rules as the preview.
            addEndIcon(R.drawable.ic_add) {
                val fragment = AddFavoriteFragment.newInstance().apply {
                    arguments = bundleOf(
                        "argument1" to true
                    )
                }
                val fragmentManager = parentFragmentManager
                fragmentManager
                    .beginTransaction()
                    .apply {
                        setReorderingAllowed(true)
                        setCustomAnimations(
                            R.anim.slide_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.slide_out
                        )
                        val tag = fragment::class.java.simpleName
                        if (fragmentManager.findFragmentByTag(tag) == null) {
                            replace(R.id.desc_fragment, fragment, tag)
                            addToBackStack(null)
                        }
                    }
                    .commitAllowingStateLoss()
            }
        }
        // A new adapter is attached each time the view is created, replacing the one the flow
        // collector used before.
        mAdapter = CollectAdapter().apply {
            contentUi?.rv?.adapter = this
        }
        contentUi?.tvSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Runs the adapter's filter on every edit, so clearing the box filters with empty
                // text.
                mAdapter?.filter?.filter(s)
            }

        })
        // The view id in vid selects the action: 3 deletes the head's collector after
        // confirmation, 1 opens a live preview of its devices, and 2 opens the details.
        mAdapter?.setOnItemClickListener { vid, data ->
            // 1: preview, 2: open details, 3: delete
            when (vid) {
                3 -> {
                    delete(data.data)
                }
                1 -> {
                    toPreview(data)
                }
                2 -> {
                    // The tapped item is stored in the shared view model before
                    // FavoriteDetailFragment is shown; the detail fragment gets no arguments.
                    vm.openItem(data)
                    val fragmentManager = parentFragmentManager
                    val fragment = FavoriteDetailFragment.newInstance()
                    fragmentManager
                        .beginTransaction()
                        .apply {
                            setReorderingAllowed(true)
                            setCustomAnimations(
                                R.anim.slide_in,
                                R.anim.fade_out,
                                R.anim.fade_in,
                                R.anim.slide_out
                            )
                            val tag = fragment::class.java.simpleName
                            if (fragmentManager.findFragmentByTag(tag) == null) {
                                replace(R.id.desc_fragment, fragment, tag)
                                addToBackStack(null)
                            }
                        }
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    companion object {

        fun newInstance(): FavoritesFragment {
            return FavoritesFragment()
        }
    }
}
