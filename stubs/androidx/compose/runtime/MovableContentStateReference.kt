// Stand-in for Compose's movable content reference; plain.
package androidx.compose.runtime

class MovableContentStateReference
