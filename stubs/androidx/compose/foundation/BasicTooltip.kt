// Stand-in for Compose's tooltip; plain.
package androidx.compose.foundation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlinx.coroutines.CoroutineScope

class BasicTooltipState

object BasicTooltipKt {
    fun c(l: String, c: CoroutineScope, t: BasicTooltipState, r: SemanticsPropertyReceiver) = Unit
}
