/*
 * Holds a boolean State and an integer Channel, both defaulted, for Moshi JSON conversion.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlarmState(
    var State: Boolean = false,
    var Channel: Int = 0
)
