package com.minelia.vss.action

import androidx.fragment.app.DialogFragment

/**
 * Base of the dialogs that extend BaseDialogFragment; it adds nothing to DialogFragment.
 */
open class BaseDialogFragment : DialogFragment()
