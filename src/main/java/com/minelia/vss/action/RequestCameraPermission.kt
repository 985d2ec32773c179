/*
 * Wraps the fragment's camera permission request as a no-argument callable.
 */
package com.minelia.vss.action

import android.Manifest

internal class RequestCameraPermission(private val fragment: CaptureFragment) : () -> Unit {
    override fun invoke() {
        fragment.requestCamera.launch(Manifest.permission.CAMERA)
    }
}
