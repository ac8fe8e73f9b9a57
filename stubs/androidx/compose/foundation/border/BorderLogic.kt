// Stand-in for Compose's border drawing; plain.
package androidx.compose.foundation.border

import androidx.compose.ui.geometry.*
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope

class BorderLogic {
    companion object {
        fun e(l: BorderLogic, r: RoundRect, b: Brush, s: DrawScope) = Unit
        fun b(l: BorderLogic, r: Rect, b: Brush, s: DrawScope) = Unit
    }
}
