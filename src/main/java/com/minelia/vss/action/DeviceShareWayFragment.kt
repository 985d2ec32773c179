/*
 * Shows a screen with two ways to share a device, and swaps the chosen next step into the parent's
 * desc_fragment container. The start and end views each look up an existing fragment by its
 * class-name tag or create a new one. They then pass it to the put extension, which animates the
 * replace and adds it to the back stack.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.minelia.vss.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.ui.DeviceShareWayUi

// 分享设备：选择分享方式
class DeviceShareWayFragment : Fragment() {
    private var ui: DeviceShareWayUi? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view holder is built only once and kept in the field, so a recreated view reuses the
        // same views and click listeners.
        if (ui == null) {
            val context = inflater.context
            ui = DeviceShareWayUi(context)
            ui?.start?.let {
                it.setOnClickListener {
                    // If a fragment is found under this tag, put sees the tag and skips the
                    // replace.
                    val fragment = parentFragmentManager
                        .findFragmentByTag(SharedDeviceSelectFragment::class.java.simpleName)
                        ?: SharedDeviceSelectFragment.newInstance()
                    parentFragmentManager.put(fragment, R.id.desc_fragment)
                }
            }

            ui?.end?.setOnClickListener {
                val fragment = parentFragmentManager.
                findFragmentByTag(AccountSharedFragment::class.java.simpleName)
                ?: AccountSharedFragment.newInstance()
                parentFragmentManager.put(fragment, R.id.desc_fragment)

            }

        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { clearEndDrawables() }
    }

    // Replaces the container with the fragment (tagged by its class name) unless that tag is already present
    private fun FragmentManager.put(fragment: Fragment, containerId: Int) {
        val transaction = beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
        val tag = fragment.javaClass.simpleName
        if (findFragmentByTag(tag) == null) {
            transaction.replace(containerId, fragment, tag)
            transaction.addToBackStack(null)
        }
        // If the tag was already present, an empty transaction is still committed; allowing state
        // loss keeps a click after state saving from throwing.
        transaction.commitAllowingStateLoss()
    }

    companion object {
        fun newInstance() = DeviceShareWayFragment()
    }
}
