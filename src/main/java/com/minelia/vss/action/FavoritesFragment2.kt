/*
 * Shows the favorites groups held by a view model shared with the parent fragment and, when given
 * a device id argument, adds that device to the group the user taps. onCreate wires the adapter's
 * click handler and feeds the favorites flow into the adapter. onCreateView builds the layout
 * once, attaches that same adapter and opens a screen for creating a group.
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
import com.minelia.vss.R
import com.minelia.vss.adapter.CollectAdapter3
import com.minelia.vss.bean.Collector
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.FavoritesUi2
import com.minelia.vss.vm.SelectVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FavoritesFragment2 : Hilt_FavoritesFragment2() {
    /**
     * Scoped to the parent fragment, so favorites state is shared with it; requireParentFragment
     * throws when there is no parent.
     */
    private val vm: SelectVm by viewModels(ownerProducer = { requireParentFragment() })
    private var contentUi: FavoritesUi2? = null
    private val adapter: CollectAdapter3 = CollectAdapter3()

    companion object {
        fun newInstance(): FavoritesFragment2 {
            val fragment = FavoritesFragment2()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a "argument1" string the return exits onCreate, so no click handler or favorites
        // collection is set up and the list stays empty.
        arguments?.let { args ->
            val iotId: String = args.getString("argument1") ?: return
            // Adds the device to the clicked favorites group unless it is already in it
            adapter.setOnItemClickListener { collector: Collector ->
                if (collector.iotIds.contains(iotId)) {
                    BaseActivity.tipping(this@FavoritesFragment2, getString(R.string.add_consist))
                } else {
                    // Works on a copy, so the tapped collector is unchanged; ids [a, b] plus c
                    // give a new collector holding [a, b, c].
                    val list = collector.iotIds.toMutableList()
                    list.add(iotId)
                    val newCollector = collector.copy(iotIds = list)
                    lifecycleScope.launch {
                        // updateFavorite suspends, and its boolean result picks the success or
                        // failure message.
                        if (vm.updateFavorite(newCollector)) {
                            BaseActivity.tipping(this@FavoritesFragment2, getString(R.string.add_success))
                        } else {
                            BaseActivity.tipping(this@FavoritesFragment2, getString(R.string.add_fail))
                        }
                    }
                }
                Unit
            }
            lifecycleScope.launch {
                // Collection pauses below STARTED and restarts on the next start, while
                // filterNotNull skips null values.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    vm.favorites.filterNotNull().collect {
                        adapter.submitList(it)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The built view is kept, so returning to this fragment reuses it.
        if (contentUi == null) {
            contentUi = FavoritesUi2(inflater.context).also { ui ->
                ui.rv?.adapter = adapter
                ui.add?.setOnClickListener {
                    NavHostActivity.start(context, AddFavoriteFragment::class.java, false) {
                        it.putExtra("argument1", false)
                    }
                }
            }
        }
        return contentUi?.root
    }
}
