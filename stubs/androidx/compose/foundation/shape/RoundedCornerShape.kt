// Stand-in for Compose's rounded shape (not served here): kept and ignored when drawn.
package androidx.compose.foundation.shape

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class RoundedCornerShape(val topStart: Dp = 0.dp, val topEnd: Dp = 0.dp, val bottomEnd: Dp = 0.dp, val bottomStart: Dp = 0.dp) : Shape
