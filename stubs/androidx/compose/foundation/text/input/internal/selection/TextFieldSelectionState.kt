// Stand-in for Compose's text field selection; plain.
package androidx.compose.foundation.text.input.internal.selection

import android.content.Context
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class TextFieldSelectionState {
    companion object {
        // a drag starts at o
        fun k(start: Ref.ObjectRef<Offset>, s: TextFieldSelectionState, delta: Ref.ObjectRef<Offset>, o: Offset) {
            start.element = o
        }
    }
}

object TextFieldSelectionStateKt {
    fun a(f: Function0<*>, s: TextFieldSelectionState, g: Function0<*>, o: Offset) = Unit
}

object TextFieldSelectionState_androidKt {
    fun d(s: TextFieldSelectionState, t: CoroutineScope, c: Context, b: TextContextMenuBuilderScope) = Unit
}
