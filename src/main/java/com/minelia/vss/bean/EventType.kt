/*
 * Holds an event type code with Chinese and English titles, which Parcelize and Moshi map, and
 * returns one title chosen by a language flag.
 */
package com.minelia.vss.bean

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class EventType(
    var eventTitleCn: String,
    val eventTitleEn: String,
    val eventType: Int
) : Parcelable {
    fun getTitle(isChina: Boolean): String {
        return if (isChina) {
            eventTitleCn
        } else {
            eventTitleEn
        }
    }
}
