/*
 * Shows the cloud playback UI and forwards its step events to a LiveVm shared with the parent
 * fragment. The handler is wired only when an "argument1" string is present, and each event goes
 * to vm.cloud with that id.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.minelia.vss.ui.CloudUi
import com.minelia.vss.vm.LiveVm
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CloudFragment : Hilt_CloudFragment() {
    private var contentUi: CloudUi? = null
    /**
     * Scoping to the parent fragment shares one LiveVm with it; requireParentFragment throws if
     * this fragment has no parent.
     */
    private val vm: LiveVm by viewModels(ownerProducer = {
        requireParentFragment()
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (contentUi == null) {
            contentUi = CloudUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.getString("argument1")?.let { iotId ->
            contentUi?.setStepEvent { step, eventId, play ->
                vm.cloud(iotId, step, eventId, play)
            }
        }
    }

    companion object {
        fun newInstance(): CloudFragment {
            return CloudFragment()
        }
    }
}
