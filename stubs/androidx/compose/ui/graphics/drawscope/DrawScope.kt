// Stand-in for Compose's draw scopes (not served here); plain: the renderer draws.
package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush

interface DrawScope {
    val size: Size
    fun drawRect(brush: Brush)
}

interface ContentDrawScope : DrawScope
