/*
 * Wraps an owner producer as a function value, and each invocation calls the producer again with
 * no caching.
 */
package com.minelia.vss.action

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner =
        ownerProducer.invoke()
}
