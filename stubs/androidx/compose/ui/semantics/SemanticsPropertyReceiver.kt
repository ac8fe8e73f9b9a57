// Stand-in for Compose's semantics receiver; plain.
package androidx.compose.ui.semantics

/**
 * No set method, unlike Compose's receiver.
 */
interface SemanticsPropertyReceiver
