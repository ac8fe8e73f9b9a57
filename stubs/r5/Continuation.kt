// Stand-in for a continuation wrapper (renamed); hands on.
package r5

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class c(private val continuation: Continuation<Any?>) {
    fun g(value: Any?) = continuation.resume(value)
}

class b
