/*
 * Parcelable holder of a manual flag, device name and optional password.
 */
package com.minelia.vss.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class BindParam(
    var manual: Boolean,
    var deviceName: String,
    var password: String? = null
) : Parcelable {
}
