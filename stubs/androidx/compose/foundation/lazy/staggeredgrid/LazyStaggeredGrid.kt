// Stand-in for Compose's staggered grid; plain.
package androidx.compose.foundation.lazy.staggeredgrid

class StaggeredGridItemSpan

class LazyStaggeredGridIntervalContent {
    companion object {
        // same span at every index
        fun f(span: StaggeredGridItemSpan, index: Int) = span
    }
}

class LazyStaggeredGridState {
    companion object {
        // consumes all of it
        fun c(s: LazyStaggeredGridState, delta: Float) = delta
    }
}
