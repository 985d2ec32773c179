package com.minelia.vss.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A ViewModelStore shared by the screens registered under one scope name in vMStores. When the
 * last registered owner is destroyed, the store is cleared and its name dropped.
 */
class VMStore : ViewModelStoreOwner {
    private val owners = mutableSetOf<LifecycleOwner>()
    override val viewModelStore = ViewModelStore()

    fun register(owner: LifecycleOwner) {
        if (!owners.add(owner)) return
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(source: LifecycleOwner) {
                source.lifecycle.removeObserver(this)
                owners.remove(source)
                if (owners.isEmpty()) {
                    vMStores.entries.removeAll { it.value == this@VMStore }
                    viewModelStore.clear()
                }
            }
        })
    }
}
