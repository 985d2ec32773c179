/*
 * Runs a local-network device search through SearchLANDevVm and shows each found device in a list.
 * onCreate launches two collectors and then starts a search; the collectors only receive values
 * while the fragment is at least STARTED. Found devices go into the adapter, skipping any whose IP
 * string is already listed, and the countdown drives the status text and the search button.
 * Tapping a row opens IPAddFragment with the device passed as "argument1".
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.adapter.SearchDevAdapter
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.ui.IPSearchUi
import com.minelia.vss.vm.SearchLANDevVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class IPSearchFragment : Hilt_IPSearchFragment() {

    companion object {
        fun newInstance() = IPSearchFragment()
    }

    private val vm by viewModels<SearchLANDevVm>()
    /**
     * Held beyond the view's lifetime so that onCreateView returns the same root again after
     * navigating back.
     */
    private var ui: IPSearchUi? = null
    private var adapter: SearchDevAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeSearchHandle()

        observeSearchStateHandle()

        // Called here, once per fragment instance, after both collectors are set up, rather than
        // each time the view is recreated.
        vm.startSearchDevices()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (this.ui == null) {
            this.ui = IPSearchUi(inflater.context)
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            this.setTitle(getString(R.string.search_devs_local))
        }
        // Created only once, so the listed devices are still there when the user returns from
        // IPAddFragment.
        if (this.adapter == null) {
            this.adapter = SearchDevAdapter()
            this.adapter?.setOnItemClickListener { item, position, itemView ->
                val fragment = IPAddFragment.newInstance()
                fragment.arguments = bundleOf("argument1" to item)
                parentFragmentManager.beginTransaction().apply {
                    //允许重排事务中的操作
                    setReorderingAllowed(true)
                    //添加动画
                    setCustomAnimations(
                        R.anim.slide_in,  // 进入动画
                        R.anim.fade_out,  // 退出动画
                        R.anim.fade_in,   // 回到栈顶进入的动画
                        R.anim.slide_out   // 回到栈顶退出的动画
                    )
                    var name = fragment.javaClass.simpleName
                    // The tag is the class's simple name, so if an add screen is already present
                    // the transaction commits with nothing in it, and repeated taps cannot stack
                    // duplicates.
                    if (parentFragmentManager.findFragmentByTag(name) == null) {
                        replace(R.id.desc_fragment, fragment, name)
                        addToBackStack(null)
                    }
                }.commitAllowingStateLoss()
            }
        }
        ui?.rv?.adapter = this.adapter
        ui?.search?.setOnClickListener {
            // Clearing first also resets the IP check in observeSearchHandle, so a new scan can
            // list devices found before.
            adapter?.clean()
            vm.startSearchDevices()
        }
    }

    private fun observeSearchHandle() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A device already in the adapter, matched by its szIP converted to a string, is
                // dropped, so repeated reports show one row. With no adapter, contain yields null,
                // which is not true, so the value passes and insert does nothing.
                vm.devices.filterNotNull()
                    .filterNot { adapter?.contain(NetSDKIotApi.toString(it.szIP)) == true }
                    .collect {
                        adapter?.insert(it)
                    }
            }
        }
    }

    private fun observeSearchStateHandle() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.countdown.filterNotNull().collect {
                    // Zero marks the end of the search and brings back the rescan button. Any
                    // other value, say 5, hides the button and puts 5 into the progress text.
                    if (it == 0) {
                        ui?.search?.visibility = View.VISIBLE
                        ui?.state?.text = context!!.resources.getString(R.string.search_end)
                    } else {
                        ui?.search?.visibility = View.GONE
                        ui?.state?.text = String.format(
                            context!!.resources.getString(R.string.search_ip_devs),
                            it
                        )
                    }
                }
            }
        }
    }
}
