// Stand-in for Compose's pointer input (not served here): the handler runs against the View's touches.
package androidx.compose.ui.input.pointer

import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.Modifier
import androidx.compose.ui.plusPart
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

fun interface PointerInputEventHandler {
    suspend operator fun PointerInputScope.invoke()
}

/** The touches of one View, handed to the gesture detectors. */
class PointerInputScope(val view: View)

class PointerInputChange(val event: MotionEvent) {
    var isConsumed = false
    fun consume() { isConsumed = true }
}

/**
 * Ignores both keys: the handler starts on each apply, not just on a key change.
 */
fun Modifier.pointerInput(key1: Any?, key2: Any?, block: PointerInputEventHandler) = plusPart { view ->
    val scope = PointerInputScope(view)
    val run: suspend () -> Unit = { with(block) { scope.invoke() } }
    run.startCoroutine(Continuation(EmptyCoroutineContext) {})
}
