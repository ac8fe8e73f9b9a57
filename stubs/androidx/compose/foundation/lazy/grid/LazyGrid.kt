// Stand-in for Compose's lazy grid scope (not served here).
package androidx.compose.foundation.lazy.grid

interface LazyGridScope {
    fun items(count: Int, key: ((Int) -> Any)?, span: Any?, contentType: (Int) -> Any?, itemContent: Function4<*, *, *, *, *>)
}
