/*
 * Sets the inherited window span to 1 when one is true, else 2.
 */
package com.minelia.vss.adapter

class RecordAdapter(one: Boolean) : TextureAdapter() {
    init {
        setWindowSpan(if (one) 1 else 2)
    }
}
