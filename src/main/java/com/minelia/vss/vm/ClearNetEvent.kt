/*
 * Prunes alarm event records through netEventDao, then deletes alarm cover images last modified
 * more than a week ago.
 */
package com.minelia.vss.vm

import android.content.Context
import com.minelia.vss.main.App
import com.minelia.vss.utils.FileUtil
import java.io.File

/**
 * 清理历史数据。
 * 报警图片只保留1周
 */
internal suspend fun EquipmentCenter.clearNetEventRecords() {
    try {
        //清理报警事件数据
        val dao = netEventDao
        val entries = dao.getLatestEntries(800).orEmpty()
        val dates = entries.map { it.date }
        // The dates read back from the dao are handed to deleteOldEntries; any failure here
        // returns early, skipping image cleanup.
        dao.deleteOldEntries(dates)
    } catch (e: Exception) {
        return
    }

    try {
        //清理报警图片
        val files = File(FileUtil.getIntelligentAlarmCoverFileDir(App.instance().applicationContext)).listFiles() ?: return
        val now = System.currentTimeMillis()
        for (file in files) {
            // 7*24*60*60*1000 = 604,800,000 ms, one week, which still fits in Int.
            if (now - file.lastModified() > 7*24*60 * 60 * 1000) {
                file.delete()
            }
        }
    } catch (e: Exception) {
    }
}
