/*
 * Saves a face detection alarm picture under date divided by 1000.
 */
package com.minelia.vss.vm

import com.minelia.vss.utils.FileUtil
import splitties.init.appCtx

internal fun saveFaceDetectAlarm(date: Long, buf: ByteArray?, bufSize: Int) {
    FileUtil.savePic(
        appCtx,
        (date / 1000).toString(),
        buf, bufSize
    )
}
