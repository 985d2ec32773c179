/*
 * Exposes a fixed fragment through a function that always returns it.
 */
package com.minelia.vss.action

import androidx.fragment.app.Fragment

class OtherFragmentGetter(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
