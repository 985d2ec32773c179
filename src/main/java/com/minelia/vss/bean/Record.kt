/*
 * Closed set of list entries, each carrying an id: date markers, recording items, or one empty
 * placeholder.
 */
package com.minelia.vss.bean

sealed class Record(val id: String) {

    sealed class Data(id: String) : Record(id) {
        class Date(val time: Int) : Data(time.toString())
        class RecordItem(val equipmentId: String?, val info: RecordInfo) : Data(info.toString())
    }

    object Empty : Record("empty")
}
