/*
 * Wraps one list value as either a header (head) or an item (data), chosen by isHead.
 */
package com.minelia.vss.bean

class Section<T, V>(current: Any, val isHead: Boolean) {
    var data: T? = if (isHead) null else current as T?
    var head: V? = if (isHead) current as V? else null
}
