package com.minelia.vss.player

/**
 * Switches between the major and minor stream; returns whether the switch succeeded.
 */
interface IStreamChanged {
    /**
     * 设置主码流能力
     * @param major 是否主码流
     * @return 是否操作成功
     */
    fun toggle(major: Boolean): Boolean
}
