// Stand-in for Compose's content receiver node; plain.
package androidx.compose.foundation.content

class ReceiveContentNode {
    companion object {
        fun a(n: ReceiveContentNode, e: androidx.compose.ui.draganddrop.DragAndDropEvent) = Unit
    }
}
