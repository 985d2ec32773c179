/*
 * Shows a centered message dialog with cancel and confirm actions. The message travels in the
 * arguments bundle and is read back in onCreate, while the confirm callback is kept in a field set
 * through onConfirmed. Both actions dismiss the dialog, and confirm runs the callback first.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.minelia.vss.R
import com.minelia.vss.ui.MsgTipUi

class MsgTipDialog : DialogFragment() {
    private var content: String? = null
    /**
     * Built once and reused if onCreateView runs again on the same instance.
     */
    private var contentUi: MsgTipUi? = null
    private var confirmedEvent: (() -> Unit)? = null

    companion object {
        fun newInstance(content: String) = MsgTipDialog().apply {
            val bundle = Bundle()
            bundle.putString("content", content)
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TipDialog2)
        content = arguments?.getString("content")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentUi == null) contentUi = MsgTipUi(inflater.context)
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The window's attributes can only be changed once the dialog exists. Here it is made full
        // width, as tall as its content and centered.
        val params = dialog?.window?.attributes
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER

            dialog?.window?.attributes = params
        }
        contentUi?.apply {
            content?.let { setContent(it) }
            callCancel { dismiss() }
            callConfirm {
                confirmedEvent?.invoke()
                try {
                    // Dismisses only while the parent manager's state is unsaved, and any
                    // exception from the dismiss is swallowed.
                    if (parentFragmentManager.isStateSaved.not()) this@MsgTipDialog.dismiss()
                } catch (_: Exception) {
                }
            }
        }
    }

    fun show(fm: FragmentManager) {
        // Does nothing once the state is saved or the dialog is already added, so it never commits
        // after a save and never adds the dialog twice.
        if (fm.isStateSaved) return
        if (this.isAdded) return
        show(fm, MsgTipDialog::class.java.simpleName)
    }

    /**
     * Returns this so calls can be chained, as in newInstance(text).onConfirmed { ... }.show(fm).
     */
    fun onConfirmed(block: () -> Unit) : MsgTipDialog {
        confirmedEvent = block
        return this
    }
}
