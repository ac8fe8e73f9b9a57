// Stand-in for Compose's layout node (not served here): a node is a FrameLayout; the setters put the
// policy's alignment and the modifier on it.
package androidx.compose.ui.node

import android.widget.FrameLayout
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.applyTo
import androidx.compose.ui.layout.MeasurePolicy

class ComposeUiNode(val view: FrameLayout) {
    companion object {
        val Constructor: () -> ComposeUiNode = { ComposeUiNode(FrameLayout(Composer.current!!.context)) }
        val SetMeasurePolicy: ComposeUiNode.(MeasurePolicy) -> Unit = { view.tag = it.alignment }
        /**
         * Locals and key hash are dropped; Compose stores both on its layout node.
         */
        val SetResolvedCompositionLocals: ComposeUiNode.(CompositionLocalMap) -> Unit = {}
        val SetCompositeKeyHash: ComposeUiNode.(Int) -> Unit = {}
        val SetModifier: ComposeUiNode.(Modifier) -> Unit = { it.applyTo(view) }
    }
}
