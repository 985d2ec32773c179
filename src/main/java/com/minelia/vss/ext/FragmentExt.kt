/*
 * Runs a configuration block on the NavHostActivity toolbar and swaps fragments into the
 * desc_fragment container with a back-stack entry; @JvmStatic also exposes both as static calls on
 * FragmentExt.
 */
package com.minelia.vss.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.minelia.vss.R
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.view.TopView

object FragmentExt {

    @JvmStatic
    fun Fragment.setToolBar(set: TopView.(TopView) -> Unit) {
        (activity as? NavHostActivity)?.let {
            // Nothing happens when the host is not a NavHostActivity or has no toolbar; otherwise
            // the TopView is passed to set as both receiver and argument.
            it.toolbar?.apply {
                set(this, this)
            }
        }
    }

    /** [setToolBar] in the static form some callers use, FragmentExt.setToolBar(fragment) { }. */
    @JvmStatic
    @JvmName("setToolBarOf")
    fun setToolBar(fragment: Fragment, set: TopView.(TopView) -> Unit) = fragment.setToolBar(set)

    @JvmStatic
    fun FragmentManager.start(fragment: Fragment, anim: Boolean = true) {
        val trans = this.beginTransaction()
        trans.setReorderingAllowed(true)
        if (anim) {
            trans.setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
        }
        val key = fragment::class.java.simpleName
        // The tag is the fragment's simple class name, so while a fragment of that class is
        // registered, another start of it commits an empty transaction with no back-stack entry.
        if (this.findFragmentByTag(key) == null) {
            trans.replace(R.id.desc_fragment, fragment, key)
            trans.addToBackStack(null)
        }
        trans.commitAllowingStateLoss()
    }
}

// Most callers import it from the package rather than through FragmentExt.
fun Fragment.setToolBar(set: TopView.(TopView) -> Unit) = with(FragmentExt) { setToolBar(set) }
