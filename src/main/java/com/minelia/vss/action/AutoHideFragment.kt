package com.minelia.vss.action

import androidx.fragment.app.Fragment

/**
 * Base of the screens that extend AutoHideFragment; it adds nothing to Fragment.
 */
open class AutoHideFragment : Fragment()
