// Stand-in for Compose's Saver; plain.
package androidx.compose.runtime.saveable

/**
 * Empty, while Compose's Saver declares save and restore.
 */
interface Saver<Original, Saveable : Any>
