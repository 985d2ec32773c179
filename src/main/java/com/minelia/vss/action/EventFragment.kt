/*
 * Hosts a two-page pager of event lists, with its adapter tied to this fragment. The views and
 * adapter are created once and returned again on later calls.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.minelia.vss.ui.EventUi

import dagger.hilt.android.AndroidEntryPoint

// 事件
@AndroidEntryPoint
class EventFragment : Hilt_EventFragment() {
    private var contentUi: EventUi? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentUi == null) {
            val context = inflater.context
            contentUi = EventUi(context)
            contentUi?.viewPager?.let {
                it.adapter = object : FragmentStateAdapter(this) {
                    // Only position 1 gives the device list; position 0 falls to the else branch,
                    // so alarms are the first page and devices the second.
                    override fun createFragment(position: Int): Fragment = if (position == 1) {
                        EventDeviceFragment.newInstance()
                    } else {
                        EventAlarmFragment.newInstance()
                    }

                    override fun getItemCount() = 2
                }
            }
        }
        return contentUi?.root
    }

    companion object {
        fun newInstance() = EventFragment()
    }
}
