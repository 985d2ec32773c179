/*
 * Represents a video as an Empty placeholder or as Data whose id is its device's equipmentId.
 */
package com.minelia.vss.bean

sealed class Video(val id: String) {
    object Empty : Video("empty")

    class Data(
        val device: Equipment,
        var beginTimeInS: Int = 0,
        var endTimeInS: Int = 0,
        var recordType: Int = 0,
    ) : Video(device.equipmentId) {
        var records: List<RecordInfo>? = null
            set(value) {
                field = value
            }
        /**
         * Zero counts as unset, so begin 0 with end 60 is not playback.
         */
        val isPlayback get() = beginTimeInS != 0 && endTimeInS != 0
    }
}
