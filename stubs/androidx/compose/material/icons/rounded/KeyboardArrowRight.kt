// Stand-in for Material's rounded arrow icon (not served here).
package androidx.compose.material.icons.rounded

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Rounded.KeyboardArrowRight get() = ImageVector("Rounded.KeyboardArrowRight")
