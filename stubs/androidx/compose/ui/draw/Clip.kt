// Stand-in for Compose's clip modifier (not served here): kept and ignored.
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/**
 * Nothing is clipped; Compose clips the content to the shape.
 */
fun Modifier.clip(shape: Shape) = this
