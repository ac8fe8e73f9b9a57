// Stand-in for Compose's drag detector (not served here): the View's moves are drags, its lift the end.
package androidx.compose.foundation.gestures

import android.view.MotionEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.awaitCancellation

suspend fun PointerInputScope.detectDragGestures(
    onDragEnd: () -> Unit = {},
    onDrag: (change: PointerInputChange, dragAmount: Offset) -> Unit
) {
    var last = Offset(0f, 0f)
    view.setOnTouchListener { _, event ->
        val at = Offset(event.rawX, event.rawY)
        when (event.actionMasked) {
            // Drags begin without Compose's touch slop, and cancel calls onDragEnd where Compose
            // calls onDragCancel.
            MotionEvent.ACTION_MOVE -> onDrag(PointerInputChange(event), Offset(at.x - last.x, at.y - last.y))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onDragEnd()
        }
        last = at
        true
    }
    awaitCancellation()
}
