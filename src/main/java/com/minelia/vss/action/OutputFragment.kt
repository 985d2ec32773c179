/*
 * Shows a panel listing output switches and lets the user toggle them through a view model shared
 * with the parent fragment. While the fragment is started it asks that view model for output data
 * on a fixed interval, and the view model's states LiveData feeds the adapter's list. A toggle
 * from the adapter goes to the view model, and a failed result marks that row as failed and shows
 * a tip.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.adapter.OutputAdapter
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.utils.RecyclerLinearDivider
import com.minelia.vss.vm.LiveVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.topPadding

@AndroidEntryPoint
class OutputFragment: Hilt_OutputFragment() {

    companion object {
        /**
         * Delay in milliseconds between polls, so 10000 gives one refresh every 10 seconds.
         */
        private const val RQ_WINDOW = 10000L
        fun newInstance() = OutputFragment()
    }

    private var tvTitle: TextView? = null

    /**
     * The parent fragment owns this view model, so it shares state with it; requireParentFragment
     * throws if this fragment is not hosted as a child.
     */
    private val vm by viewModels<LiveVm>(ownerProducer = {
        requireParentFragment()
    })

    private val adapter = OutputAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // The loop is cancelled when the lifecycle drops below STARTED and relaunched on each
            // restart, so the first request runs immediately on every start and no polling happens
            // while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Refresh the output states periodically while started
                while(true) {
                    vm.getOutputData()
                    delay(RQ_WINDOW)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.context.verticalLayout {
            topPadding = dip(12)
            setBackgroundResource(R.drawable.bg_dialog_corner)
            tvTitle = textView {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textSize = 14f
                setTextColor(Color.BLACK)
                // Falls back to the generic title when either playData or its device is null.
                text = vm.playData?.device?.name ?: getString(R.string.output_switch)
            }
            // Weight 0 keeps the title at its natural height, and the list below fills the rest.
            add(tvTitle!!, lParams(wrapContent, wrapContent, gravity = Gravity.CENTER_HORIZONTAL) {
                weight = 0f
            })
            add(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
                adapter = this@OutputFragment.adapter
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                isVerticalFadingEdgeEnabled = true
                setFadingEdgeLength(dip(20))
                addItemDecoration(RecyclerLinearDivider())
            }, LinearLayout.LayoutParams(matchParent, matchParent))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.setOnItemCheckedListener { position, data ->
            vm.setOutputData(data) {
                // The callback reports success as a boolean, and only a false result reaches this
                // branch; position is the row that was toggled.
                if (!it) {
                    adapter.setSwitchFailed(position)
                    BaseActivity.tipping(this@OutputFragment, getString(R.string.switch_fail))
                }
            }
        }
        // Equal consecutive values are skipped, so an identical refresh does not resubmit the
        // list, and the viewLifecycleOwner removes the observer when the view is destroyed.
        vm.states.distinctUntilChanged().observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
    }
}
