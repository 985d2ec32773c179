/*
 * Wraps a lambda as a LiveData Observer that passes each value to it.
 */
package com.minelia.vss.vm

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    // 两个适配器包装同一函数时视为相等
    override fun equals(other: Any?): Boolean {
        // Equal only to another Observer FunctionAdapter with an equal delegate; hashCode uses
        // that delegate so both stay consistent.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: Any?) {
        function(t)
    }
}
