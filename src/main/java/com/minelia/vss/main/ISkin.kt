package com.minelia.vss.main

/**
 * A view part drawn for a light or a dark backdrop: lightState true means white text on dark.
 */
interface ISkin {
    val lightState: Boolean
}
