/*
 * Sets a TopView's title to the given name, or to the live_video string resource when the name is
 * null.
 */
package com.minelia.vss.action

import com.minelia.vss.R
import com.minelia.vss.view.TopView

internal class ToolbarTitleSetter(
    private val name: String?,
    private val fragment: LiveFragment,
) : (TopView) -> Unit {
    override fun invoke(toolBar: TopView): Unit =
        toolBar.setTitle(name ?: fragment.getString(R.string.live_video))
}
