// Stand-in for Compose's ImageVector (not served here): an icon known by its name.
package androidx.compose.ui.graphics.vector

/**
 * Only a name; Compose's ImageVector also holds the vector paths.
 */
class ImageVector(val name: String)
