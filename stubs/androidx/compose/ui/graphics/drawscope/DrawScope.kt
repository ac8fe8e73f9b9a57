// Stand-in for Compose's draw scopes (not served here): drawing goes to an Android Canvas.
package androidx.compose.ui.graphics.drawscope

import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor

interface DrawScope {
    val size: Size
    val canvas: Canvas
    /**
     * Any brush but SolidColor paints colour 0, unlike Compose.
     */
    fun drawRect(brush: Brush) =
        canvas.drawRect(0f, 0f, size.width, size.height, Paint().apply { color = (brush as? SolidColor)?.color?.argb ?: 0 })
}

interface ContentDrawScope : DrawScope
