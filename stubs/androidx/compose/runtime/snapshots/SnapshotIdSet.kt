// Stand-in for Compose's snapshot internals; plain.
package androidx.compose.runtime.snapshots

/**
 * Empty, unlike Compose's set of snapshot ids.
 */
class SnapshotIdSet

object SnapshotKt {
    fun b(f: Function1<*, *>, i: SnapshotIdSet) = Unit
}

class SnapshotStateObserver {
    companion object {
        fun c(o: SnapshotStateObserver, v: Any?) = Unit
    }
}
