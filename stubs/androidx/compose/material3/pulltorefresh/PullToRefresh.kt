// Stand-in for material3's pull to refresh; plain.
package androidx.compose.material3.pulltorefresh

import androidx.compose.material3.internal.FloatProducer
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

interface PullToRefreshState

object PullToRefreshDefaults {
    fun h(p: PullToRefreshState, s: ContentDrawScope) = Unit
}

object PullToRefreshKt {
    fun h(f: FloatProducer, r: SemanticsPropertyReceiver) = Unit
}
