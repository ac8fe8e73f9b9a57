// Stand-in for Compose's laid-out text (not served here): drawn on the scope's Canvas.
package androidx.compose.ui.text

import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize

class TextLayoutResult(val text: String, val size: IntSize)

/**
 * One line only, baseline at top plus height, unlike Compose.
 */
fun DrawScope.drawText(textLayoutResult: TextLayoutResult, color: Color, topLeft: Offset) = canvas.drawText(
    textLayoutResult.text, topLeft.x, topLeft.y + textLayoutResult.size.height, Paint().apply { this.color = color.argb }
)
