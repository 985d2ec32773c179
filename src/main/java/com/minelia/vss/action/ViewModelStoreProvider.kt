/*
 * Returns the ViewModelStore of the lazily resolved owner, and the Lazy is resolved on the first
 * invocation.
 */
package com.minelia.vss.action

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        ownerDelegate.value.viewModelStore
}
