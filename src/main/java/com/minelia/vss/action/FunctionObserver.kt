/*
 * Adapts a plain function into a LiveData observer whose equality and hash follow the wrapped
 * function, so separate wrappers of one function match.
 */
package com.minelia.vss.action

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode() = functionDelegate.hashCode()

    override fun onChanged(value: Any?) = function(value)
}
