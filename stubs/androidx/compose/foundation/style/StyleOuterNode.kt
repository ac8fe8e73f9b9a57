// Stand-in for Compose's style node; plain.
package androidx.compose.foundation.style

class StyleOuterNode {
    companion object {
        fun b(n: StyleOuterNode, s: androidx.compose.ui.graphics.GraphicsLayerScope) = Unit
    }
}
