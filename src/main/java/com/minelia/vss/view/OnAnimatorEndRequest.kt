package com.minelia.vss.view

/**
 * A child that undoes its scale compensation when its parent's scale animation ends.
 */
interface OnAnimatorEndRequest {
    fun animatorRestore()
}
