// Stand-in for Material's icon sets (not served here).
package androidx.compose.material.icons

object Icons {
    object Rounded
}
