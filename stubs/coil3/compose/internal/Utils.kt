// Stand-in for coil3-compose's helpers; plain.
package coil3.compose.internal

import androidx.compose.ui.graphics.painter.Painter
import coil3.compose.AsyncImagePainter.State

object UtilsKt {
    // the state unchanged
    fun c(p: Painter, e: Painter, f: Painter, s: State) = s
    fun a(f: Function1<*, *>, g: Function1<*, *>, h: Function1<*, *>, s: State) = Unit
}
