// Stand-in for Compose's laid-out text (not served here); plain: the draw scope draws it.
package androidx.compose.ui.text

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize

class TextLayoutResult(val text: String, val size: IntSize)

fun DrawScope.drawText(textLayoutResult: TextLayoutResult, color: Color, topLeft: Offset) = Unit
