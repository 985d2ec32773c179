/*
 * Receives the list of RecordInfo results, which may be null, when a record query ends.
 */
package com.minelia.vss.player.recordplayer

import com.minelia.vss.bean.RecordInfo

interface IRecordQueryFinishedCallback {

    fun onRecordQueryFinished(data: List<RecordInfo>?)

}
