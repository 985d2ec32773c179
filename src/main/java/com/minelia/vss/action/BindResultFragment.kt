/*
 * Shows the result of a device bind and lets the user leave or step back through the fragment back
 * stack. onCreate reads the error code, message, source and bind result from the arguments.
 * onViewCreated then chooses success or failure only by whether a bind result was read, and sets
 * the icon, tip and both button labels. Each button's click handler branches on its own label
 * text, so the labels set here also decide where navigation goes.
 */
package com.minelia.vss.action

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.minelia.vss.R
import com.minelia.vss.bean.BindParam
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.ui.BindResultUi
import com.minelia.vss.utils.upperCase

/**
 * 绑定结果页面
 * bindParam：绑定成功的返回参数
 * errorCode：错误码
 * errorMsg：错误提示
 * from：来源 "LAN-device" / "feiyan-device"
 */
class BindResultFragment : Fragment() {
    private var contentUi: BindResultUi? = null

    private var errorCode: Int? = null
    private var errorMsg: String? = null
    private var from: String? = null
    /**
     * Holds a String for the "LAN-device" source and a BindParam for "feiyan-device"; any other
     * source leaves it null, and the page then shows failure.
     */
    private var bindParam: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is missing, so errorCode is null only when there are no
        // arguments at all.
        errorCode = arguments?.getInt("argument1")
        errorMsg = arguments?.getString("argument2")
        from = arguments?.getString("argument3")
        bindParam =
            if (from == "LAN-device") {
                arguments?.getString("argument4")
            } else if (from == "feiyan-device") {
                // The typed getParcelable overload exists only from API 33, so older versions fall
                // back to the untyped call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments?.getParcelable("argument4", BindParam::class.java)
                } else {
                    arguments?.getParcelable<BindParam>("argument4")
                }
            } else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The UI is built only on the first call, and later calls return the same root view.
        if (contentUi == null) {
            contentUi = BindResultUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(getString(R.string.add_device)) }
        if (bindParam != null) {
            //绑定成功
            contentUi?.state?.setImageResource(R.drawable.ic_right2)
            contentUi?.tip?.text = getString(R.string.add_device_success)
            contentUi?.bn1?.text = getString(R.string.finish)
            contentUi?.bn2?.text = getString(R.string.add_again)
        } else {
            contentUi?.state?.setImageResource(R.drawable.ic_error)
            val errorCause =
                if (errorCode == 6618) {
                    getString(R.string.add_device_failure_reboot_tip)
                } else {
                    errorMsg?.upperCase()
                }
            contentUi?.tip?.text = String.format(getString(R.string.bind_fail_reason), errorCause)
            contentUi?.bn1?.text = getString(R.string.try_again)
            contentUi?.bn2?.text = getString(R.string.input_again)
        }

        contentUi?.bn1?.setOnClickListener {
            val text = contentUi?.bn1?.text?.toString()
            // The label comparison tells which state the page is in: "try again" appears only
            // after a failure, and "finish" only after a success.
            if (text == getString(R.string.try_again)) {
                if (from == "LAN-device") {
                    parentFragmentManager.popBackStack()
                } else {
                    // Popping to entry 0 without the inclusive flag removes everything above the
                    // first back stack entry and leaves that entry on top; getBackStackEntryAt
                    // throws if the stack is empty.
                    val backStackEntryAt = parentFragmentManager.getBackStackEntryAt(0)
                    parentFragmentManager.popBackStack(backStackEntryAt.id, 0)
                }
            } else {
                activity?.finish()
            }
        }
        contentUi?.bn2?.setOnClickListener {
            val text = contentUi?.bn2?.text?.toString()
            if (text == getString(R.string.add_again)) {
                // This repeats the pop to the first entry used by the non-LAN retry path, so it
                // needs the same non-empty back stack.
                val backStackEntryAt = parentFragmentManager.getBackStackEntryAt(0)
                parentFragmentManager.popBackStack(backStackEntryAt.id, 0)
            } else {
                if (from == "LAN-device") {
                    // For LAN binds the back press goes through the activity's dispatcher, so any
                    // registered back callbacks run; other sources pop only this fragment.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                } else {
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    companion object {
        fun newInstance(): BindResultFragment {
            return BindResultFragment()
        }
    }
}
