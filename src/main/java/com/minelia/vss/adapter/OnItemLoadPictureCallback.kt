package com.minelia.vss.adapter

import com.minelia.vss.bean.Equipment

/**
 * Asks for a fresh cover picture of device, to be saved at path.
 */
fun interface OnItemLoadPictureCallback {
    fun onItemLoadPicture(device: Equipment, path: String)
}
