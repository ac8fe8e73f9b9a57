// Stand-in for Compose's graphics layer scope; plain.
package androidx.compose.ui.graphics

/**
 * No layer properties such as alpha or scaleX here.
 */
interface GraphicsLayerScope
