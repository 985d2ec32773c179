/*
 * Supplies CreationExtras for a ViewModel lookup: the producer's result when a producer was given,
 * otherwise the owner's defaults.
 */
package com.minelia.vss.action

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProvider(private val extrasProducer: (() -> CreationExtras)?,
                                       private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The Lazy owner is resolved only when the producer is null, and an owner without a
        // default factory yields CreationExtras.Empty.
        return extrasProducer?.invoke() ?: ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras
            else
                CreationExtras.Empty
        }
    }
}
