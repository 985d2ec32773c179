/*
 * When invoked, launches the fragment's requestAudio launcher for the RECORD_AUDIO permission.
 */
package com.minelia.vss.action

import android.Manifest

internal class RequestAudioPermission(private val fragment: LiveFragment) : () -> Unit {
    override fun invoke() {
        fragment.requestAudio.launch(Manifest.permission.RECORD_AUDIO)
    }
}
