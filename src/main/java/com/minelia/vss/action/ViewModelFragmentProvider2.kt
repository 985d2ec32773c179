/*
 * Each time it is invoked, returns the fragment captured at construction.
 */
package com.minelia.vss.action

import androidx.fragment.app.Fragment

internal class ViewModelFragmentProvider2(private val fragment: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment =
        fragment
}
