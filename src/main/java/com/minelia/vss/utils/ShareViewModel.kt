/*
 * Lets fragments and activities get ViewModels from a VMStore chosen by scopeName instead of from
 * their own store, so every caller using the same name reaches the same instances. vMStores maps
 * each name to its store and creates one on first use. Each call registers the caller with the
 * store before returning a lazy that reads store.viewModelStore only when first accessed.
 */
package com.minelia.vss.utils

import androidx.activity.ComponentActivity
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

val vMStores = HashMap<String, VMStore>()

@MainThread
inline fun <reified VM : ViewModel> Fragment.shareViewModels(scopeName: String, noinline extrasProducer: (() -> CreationExtras)? = null, noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null): Lazy<VM> {
    val store = if (vMStores.keys.contains(scopeName)) {
        vMStores[scopeName]!!
    } else {
        val vmStore = VMStore()
        vMStores[scopeName] = vmStore
        vmStore
    }
    store.register(this)
    // When extrasProducer is null, the fragment's default creation extras are used; a null
    // factoryProducer is passed on unchanged to createViewModelLazy.
    return createViewModelLazy(VM::class, { store.viewModelStore }, extrasProducer
        ?: {
            this.defaultViewModelCreationExtras
        }, factoryProducer)
}

@MainThread
inline fun <reified VM : ViewModel> ComponentActivity.shareViewModels(
    scopeName: String,
    noinline extrasProducer: (() -> CreationExtras)? = null,
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    val store = if (vMStores.keys.contains(scopeName)) {
        vMStores[scopeName]!!
    } else {
        val vmStore = VMStore()
        vMStores[scopeName] = vmStore
        vmStore
    }
    store.register(this)
    return ViewModelLazy(
        VM::class,
        { store.viewModelStore },
        factoryProducer ?: {
            this.defaultViewModelProviderFactory
        },
        { extrasProducer?.invoke() ?: this.defaultViewModelCreationExtras })
}
