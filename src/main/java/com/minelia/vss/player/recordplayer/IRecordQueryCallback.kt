/*
 * Lets callers register and unregister listeners that are told when a record query finishes.
 */
package com.minelia.vss.player.recordplayer

interface IRecordQueryCallback {

    fun addQueryResult(callback: IRecordQueryFinishedCallback)

    fun removeQueryResult(callback: IRecordQueryFinishedCallback)

}
