// Stand-in for Compose's drag and drop event; plain.
package androidx.compose.ui.draganddrop

class DragAndDropEvent
