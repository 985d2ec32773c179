package com.minelia.vss.action

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.minelia.vss.R
import com.minelia.vss.ui.PrivacyUi

/**
 * The privacy agreement shown at first start. Agreeing runs the confirm listener; cancelling
 * leaves the app, since nothing may run before the agreement.
 */
class PrivacyDialog : DialogFragment() {
    private var confirmListener: (() -> Unit)? = null

    companion object {
        fun newInstance() = PrivacyDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TipDialog2)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PrivacyUi(inflater.context).apply {
            tvCancel.setOnClickListener {
                dismissAllowingStateLoss()
                activity?.finish()
            }
            tvSure.setOnClickListener {
                confirmListener?.invoke()
                dismissAllowingStateLoss()
            }
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    /** Shown under its class name, which is the tag SplashActivity looks it up by. */
    fun show(fm: FragmentManager) {
        if (fm.isStateSaved || isAdded) return
        show(fm, PrivacyDialog::class.java.simpleName)
    }
}
