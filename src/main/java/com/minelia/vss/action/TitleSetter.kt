/*
 * Titles the top view with the given name, falling back to the recording-playback string when the
 * name is null.
 */
package com.minelia.vss.action

import com.minelia.vss.R
import com.minelia.vss.view.TopView

internal class TitleSetter(private val name: String?, private val fragment: RecordFragment) :
    (TopView) -> Unit {
    override fun invoke(topView: TopView) = topView.setTitle(
        name ?: fragment.getString(R.string.recording_playback)
    )
}
