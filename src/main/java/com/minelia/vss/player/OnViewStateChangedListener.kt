/*
 * Stops any active recording on the player when the observed view detaches from its window;
 * attaching does nothing.
 */
package com.minelia.vss.player

import android.view.View

class OnViewStateChangedListener(private val video: IVideoView2) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        if (video.isRecording) {
            video.stopRecord()
        }
    }
}
