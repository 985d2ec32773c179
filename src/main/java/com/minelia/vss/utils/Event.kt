package com.minelia.vss.utils

/**
 * Wraps a value posted through LiveData as a one-time event: contentIfNotHandled hands it out
 * once, peekContent always.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}
