package com.minelia.vss.bean

class RecordInfo {
    var Type /*录像类型*/ = 0
    var EndTime /*录像结束时间*/ = 0
    var BeginTime /*录像开始时间*/ = 0
    var FileName: String? = null // 录像文件名
    /**
     * This string becomes the Record.Data.RecordItem id, so changing its format changes those ids.
     */
    override fun toString(): String {
        return "RecordInfo(Type=$Type, EndTime=$EndTime, BeginTime=$BeginTime, FileName=$FileName)"
    }
}
