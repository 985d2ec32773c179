/*
 * Mutable description of one recording; its toString text also serves as the id of a
 * Record.Data.RecordItem.
 */
package com.minelia.vss.bean

class RecordInfo {
    var type /*录像类型*/ = 0
    var endTime /*录像结束时间*/ = 0
    var beginTime /*录像开始时间*/ = 0
    var fileName: String? = null // 录像文件名
    override fun toString(): String {
        return "RecordInfo(Type=$type, EndTime=$endTime, BeginTime=$beginTime, FileName=$fileName)"
    }
}
