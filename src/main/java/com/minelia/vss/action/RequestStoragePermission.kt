/*
 * Wraps the fragment's legacy storage permission request as a no-argument callable.
 */
package com.minelia.vss.action

import android.Manifest

internal class RequestStoragePermission(private val fragment: CaptureFragment) : () -> Unit {
    override fun invoke() {
        fragment.requestStorage.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
