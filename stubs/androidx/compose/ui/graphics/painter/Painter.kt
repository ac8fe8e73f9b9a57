// Stand-in for Compose's Painter; plain.
package androidx.compose.ui.graphics.painter

/**
 * No intrinsicSize or onDraw, unlike Compose's Painter.
 */
abstract class Painter
