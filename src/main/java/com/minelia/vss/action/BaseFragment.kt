package com.minelia.vss.action

import androidx.fragment.app.Fragment

/**
 * Base of the screens that extend BaseFragment; it adds nothing to Fragment.
 */
open class BaseFragment : Fragment()
