package com.minelia.vss.utils

/**
 * Moves are reported step by step; saving the order is left to onMovedOrderSaved.
 */
interface IAdapterItemDrag {
    /**
     * 拖动排序
     *
     * @param fromPosition
     * @param toPosition
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int)

    /**
     * 拖动排序：排序结束 & 保存
     */
    fun onMovedOrderSaved()
}
