package com.minelia.vss.adapter

/**
 * Selection changes of a SelectAdapter: a pick in single-choice mode, and the new count.
 */
interface OnSelectListener {
    fun onSingleSelect()
    fun onSelectCount(count: Int)
}
