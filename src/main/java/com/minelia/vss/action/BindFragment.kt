/*
 * Shows a device-binding form and routes the binding outcome to a result screen. The form's name
 * and password are pre-filled from the "argument2" BindParam, and the button starts loading and
 * calls bindVm.bindBySN. Separately, onCreate collects bindVm.bindTip. When a Bind.TimeLimit
 * arrives, it ends the loading and swaps in BindResultFragment with success or error arguments.
 * The loading started on click is therefore closed only by that tip handler.
 */
package com.minelia.vss.action

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.bean.Bind
import com.minelia.vss.bean.BindParam
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.BindUi
import com.minelia.vss.vm.BindVm
import kotlinx.coroutines.launch

class  BindFragment: Fragment() {

    /**
     * Survives view destruction, so onCreateView builds BindUi once per fragment instance and
     * returns the same root afterwards.
     */
    private var contentUi: BindUi? = null

    /**
     * Scoped to the parent fragment, so requireParentFragment throws if this fragment is not
     * nested, and sibling fragments under the same parent share this instance.
     */
    internal val bindVm: BindVm by viewModels({ requireParentFragment()})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //订阅
        lifecycleScope.launch {
            // Collection is cancelled when the lifecycle drops below STARTED and relaunched each
            // time it is started again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                bindVm.bindTip.collect { tip ->
                    when(tip) {
                        is Bind.TimeLimit -> {
                            val result = tip.result
                            //绑定完成
                            BaseActivity.loadEnd(this@BindFragment)

                            val descFragment = BindResultFragment.newInstance()
                            // On success the device list is refreshed from the beginning and the
                            // original bind param is passed on. On error only the code and message
                            // go along. Any other result leaves the arguments unset.
                            if (result is IoTResult.Result) {
                                bindVm.deviceVm.refreshToBegin = true
                                bindVm.deviceVm.refreshFeiyanDevs()
                                descFragment.arguments = bundleOf(
                                    "argument3" to "feiyan-device",
                                    "argument4" to tip.param)
                            } else if (result is IoTResult.Error) {
                                descFragment.arguments = bundleOf(
                                    "argument1" to result.code,
                                    "argument2" to result.message,
                                    "argument3" to "feiyan-device")
                            }
                            parentFragmentManager.beginTransaction().apply {
                                setReorderingAllowed(true)
                                setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
                                val tag = descFragment.javaClass.simpleName
                                // Skips adding a second result fragment when one with the same tag
                                // already exists, though the then-empty transaction is still
                                // committed. commitAllowingStateLoss lets this run even after
                                // state has been saved.
                                if (parentFragmentManager.findFragmentByTag(tag) == null) {
                                    replace(R.id.desc_fragment, descFragment, tag)
                                    addToBackStack(null)
                                }
                            }.commitAllowingStateLoss()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentUi == null) {
            contentUi = BindUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentExt.setToolBar(this) {
            visibility = View.VISIBLE
            setTitle(getString(R.string.add_device))
        }
        // API 33 and above use the typed getParcelable overload, older versions the generic one.
        // Both yield null when there are no arguments.
        val bindParam = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("argument2", BindParam::class.java)
        } else {
            arguments?.getParcelable<BindParam>("argument2")
        })
        contentUi?.et1?.setText(bindParam?.deviceName)
        // With no param, manual defaults to true, so the name stays editable.
        contentUi?.et1?.isEnabled = bindParam?.manual ?: true
        contentUi?.et2?.setText(bindParam?.password)
        contentUi?.bn?.setOnClickListener {
            val dev = (contentUi?.et1?.text?.toString())
            val password = (contentUi?.et2?.text?.toString()) ?: ""
            // A blank name shows a tip instead of binding, while the password may be empty.
            if (dev.isNullOrBlank()) {
                BaseActivity.tipping(this@BindFragment, getString(R.string.unsupport_device))
            } else {
                BaseActivity.loading(this@BindFragment, null, false)
                bindVm.bindBySN(dev, password, bindParam?.manual ?: true)
            }
        }
    }

    companion object {
        fun newInstance() = BindFragment()
    }
}
