// Stand-in for Compose foundation's background and clickable modifiers (not served here).
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.plusPart

/**
 * Ignores the shape and colors the whole view; Compose paints only within the shape.
 */
fun Modifier.background(color: Color, shape: Shape? = null) = plusPart { it.setBackgroundColor(color.argb) }
fun Modifier.clickable(onClick: () -> Unit) = plusPart { it.setOnClickListener { onClick() } }
