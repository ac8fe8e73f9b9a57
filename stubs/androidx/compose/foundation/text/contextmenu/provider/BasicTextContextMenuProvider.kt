// Stand-in for Compose's text context menu provider; plain.
package androidx.compose.foundation.text.contextmenu.provider

import androidx.compose.runtime.DisposableEffectScope

class BasicTextContextMenuProvider

object BasicTextContextMenuProviderKt {
    fun c(p: BasicTextContextMenuProvider, s: DisposableEffectScope) = s.onDispose {}
}
