// Stand-in for Compose's Rect and RoundRect; plain.
package androidx.compose.ui.geometry

/**
 * Empty; Compose's Rect holds its four edges.
 */
class Rect

class RoundRect
