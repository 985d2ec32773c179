/*
 * Resolves creation extras: the explicit producer first, then the owner's default extras if it has
 * a default factory, else empty extras.
 */
package com.minelia.vss.action

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OtherExtrasGetter(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The owner is resolved only when the producer is null.
     */
    override fun invoke() = extrasProducer?.invoke() ?: (ownerDelegate.value as? 
        HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
