// Stand-in for Compose's context menu; plain.
package androidx.compose.foundation.contextmenu

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset

class ContextMenuState

class ContextMenuColors

object ContextMenuGesturesKt {
    fun a(s: ContextMenuState, o: Offset) = Unit
}

class ContextMenuScope {
    companion object {
        fun a(
            label: Function2<*, *, *>, s: ContextMenuScope, m: Modifier, enabled: Boolean,
            icon: Function3<*, *, *, *>, onClick: Function0<*>, colors: ContextMenuColors, c: Composer, changed: Int
        ) = Unit
    }
}
