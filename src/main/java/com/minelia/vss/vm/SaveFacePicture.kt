/*
 * Saves a face recognition alarm's global scene picture, which is cut from buf by the offset and
 * length in info.
 */
package com.minelia.vss.vm

import com.company.NetSDK.DEV_EVENT_FACERECOGNITION_INFO
import com.minelia.vss.utils.FileUtil
import splitties.init.appCtx

fun saveFaceRecognitionAlarm(date: Long, buf: ByteArray?, info: DEV_EVENT_FACERECOGNITION_INFO) {
    // The name is the time in whole seconds, e.g. 12345678 becomes "12345".
    val fileName = (date / 1000).toString()
    FileUtil.savePic(
        appCtx, fileName, buf,
        info.stuGlobalScenePicInfo.dwOffSet,
        info.stuGlobalScenePicInfo.dwFileLenth
    )
}
