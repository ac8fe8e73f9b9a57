// Stand-in for kotlinx-coroutines' scope and launch (renamed); hands on.
package h5

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.*

typealias c0_2 = CoroutineScope

object f0 {
    // null takes the default
    fun z(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, mask: Int) =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
}
