// Stand-in for Compose's text context menu builder; plain.
package androidx.compose.foundation.text.contextmenu.builder

class TextContextMenuBuilderScope
