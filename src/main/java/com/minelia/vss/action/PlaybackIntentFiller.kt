/*
 * Puts the video data's id into an Intent as the extra named argument1.
 */
package com.minelia.vss.action

import android.content.Intent
import com.minelia.vss.bean.Video

internal class PlaybackIntentFiller(private val data: Video.Data) : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("argument1", data.id)
    }
}
