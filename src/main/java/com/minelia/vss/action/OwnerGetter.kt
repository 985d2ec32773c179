/*
 * Each invocation delegates to the producer and returns its owner.
 */
package com.minelia.vss.action

import androidx.lifecycle.ViewModelStoreOwner

class OwnerGetter(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
