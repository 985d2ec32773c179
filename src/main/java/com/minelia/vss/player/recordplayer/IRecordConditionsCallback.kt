/*
 * Declares a listener that receives a time text and an integer record value.
 */
package com.minelia.vss.player.recordplayer

interface IRecordConditionsCallback {

    fun onConditionsChanged(time: String, recordValue: Int)

}
